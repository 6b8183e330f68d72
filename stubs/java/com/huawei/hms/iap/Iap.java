// Stand-in for HMS IAP's entry point (a billing service, not rebuilt): hands out the unpaid IapClient.
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }
}
