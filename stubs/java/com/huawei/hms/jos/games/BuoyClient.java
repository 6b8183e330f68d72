// Stand-in for HMS game services' float window: it only logs.
package com.huawei.hms.jos.games;

import android.util.Log;

public class BuoyClient {
    public void showFloatWindow() {
        Log.i("HMS", "showFloatWindow");
    }

    public void hideFloatWindow() {
        Log.i("HMS", "hideFloatWindow");
    }
}
