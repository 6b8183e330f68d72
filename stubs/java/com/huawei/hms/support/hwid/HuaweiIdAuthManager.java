// Stand-in for HMS account sign-in (a sign-in service, not rebuilt). Silent sign-in succeeds with a
// named account unless a test's own call makes it fail.
package com.huawei.hms.support.hwid;

import android.app.Activity;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;

public class HuaweiIdAuthManager {
    private static ApiException silentSignInFailure;

    /**
     * Test hook: silent sign-in fails with this exception from now on; null makes it succeed.
     */
    public static void setSilentSignInFailure(ApiException failure) {
        silentSignInFailure = failure;
    }

    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService(silentSignInFailure);
    }
}
