// Stand-in for HMS IAP's client, a billing service that is not rebuilt. It answers unpaid: it holds
// no signing key, so no purchase it signs passes the app's signature check. Only a test's own call
// makes a request fail or adds an owned purchase.
package com.huawei.hms.iap;

import android.content.Intent;
import android.util.Base64;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class IapClient {
    public static final String ACTION_PAY = "com.huawei.hms.iap.PAY";
    private static final String ACTION_RESOLVE = "com.huawei.hms.iap.RESOLVE";

    private static int nextFailure;
    private static final List<String> ownedData = new ArrayList<String>();
    private static final List<String> ownedSignatures = new ArrayList<String>();

    /**
     * Test hook: the next purchase request fails with this code.
     */
    public static void failNextRequest(int code) {
        nextFailure = code;
    }

    /**
     * Test hook: the user owns this purchase until it is consumed.
     */
    public static void addOwnedPurchase(String purchaseData, String signature) {
        ownedData.add(purchaseData);
        ownedSignatures.add(signature);
    }

    public Task<PurchaseIntentResult> createPurchaseIntentWithPrice(PurchaseIntentWithPriceReq req) {
        if (nextFailure != 0) {
            int code = nextFailure;
            nextFailure = 0;
            return Task.failed(new IapApiException(new Status(code, "request failed: " + code,
                    new Intent(ACTION_RESOLVE).putExtra("code", code))));
        }
        String paymentData = req.toString();
        Status status = new Status(0, "", new Intent(ACTION_PAY).putExtra("paymentData", paymentData));
        return Task.succeeded(new PurchaseIntentResult(status, paymentData, unsignedDigest(paymentData)));
    }

    /**
     * null for a null intent; a missing "returnCode" means cancelled (60000).
     */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        return new PurchaseResultInfo(data.getIntExtra("returnCode", 60000),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return Task.succeeded(new OwnedPurchasesResult(new ArrayList<String>(ownedData),
                new ArrayList<String>(ownedSignatures)));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        for (int i = 0; i < ownedData.size(); i++) {
            try {
                if (new InAppPurchaseData(ownedData.get(i)).getPurchaseToken().equals(req.getPurchaseToken())) {
                    ownedData.remove(i);
                    ownedSignatures.remove(i);
                    return Task.succeeded(new ConsumeOwnedPurchaseResult());
                }
            } catch (JSONException e) {
            }
        }
        return Task.failed(new IapApiException(new Status(1, "not owned: " + req.getPurchaseToken(), null)));
    }

    /**
     * A SHA-256 digest in Base64 where an RSA signature would stand: well-formed, never valid.
     */
    private static String unsignedDigest(String data) {
        try {
            return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
