// Stand-in for HMS account sign-in: the sign-in service of one request.
package com.huawei.hms.support.hwid;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class HuaweiIdAuthService {
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.SIGN_IN";

    private final ApiException failure;

    HuaweiIdAuthService(ApiException failure) {
        this.failure = failure;
    }

    public Task<AuthHuaweiId> silentSignIn() {
        if (failure != null) {
            return Task.failed(failure);
        }
        // Fixed account, returned at once; HMS returns the device's signed-in account.
        return Task.succeeded(new AuthHuaweiId("Player"));
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
