// Stand-in for HMS game services' app client: init only logs.
package com.huawei.hms.jos;

import android.util.Log;

public class JosAppsClient {
    public void init() {
        Log.i("HMS", "JosAppsClient.init");
    }
}
