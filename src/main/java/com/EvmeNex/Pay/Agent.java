/*
 * Acts as the Unity game's Android activity, bridging game calls to Huawei HMS sign-in, game
 * events, in-app purchase, app update and ads, and answering through UnityPlayer.UnitySendMessage.
 * onCreate installs the default TLS socket factory, starts a version request, initializes the JOS
 * SDK with an update check, reports splash URLs and builds the ad loaders. Init then signs in
 * silently and falls back to the sign-in intent. A purchase runs Billing, doSdkPay,
 * getBuyIntentWithPrice, dealSuccess, the PAY_INTENT screen and handlePayResult, sharing
 * currentPayBean and the static payID and beInPurchase. Static PlayerPrefs helpers read and write
 * Unity's preference file directly.
 */
package com.EvmeNex.Pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.EvmeNex.BigHead2.Egame.R;
import com.EvmeNex.Log.ConnectNetTask.ConnectNetMessage;
import com.EvmeNex.Log.PushConstant;
import com.EvmeNex.Pay.huawei.util.NativeViewFactory;
import com.EvmeNex.Plugins.IPluginsListener;
import com.EvmeNex.Plugins.PGPluginsController;
import com.EvmeNex.Utils.EvmeNexUtils;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.result.HuaweiIdAuthResult;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;
import com.huawei.openalliance.ad.views.PPSBannerView;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

import pay.activity.ConnToServer;

/**
 * Implements IPluginsListener so PGPluginsController can hand URL-page results back through
 * OnOpenURL_Result; most public methods that touch views or SDK clients post their work with
 * runOnUiThread.
 */
public class Agent extends UnityPlayerActivity implements IPluginsListener {
    protected static final String TAG = "Agent";

    public boolean isSdkPay = true;

    /**
     * Created lazily by getPGPluginsController; every use in this class goes through that getter,
     * so the controller is bound to this activity on first access.
     */
    private PGPluginsController pgPluginsController = null;

    private PGPluginsController getPGPluginsController() {
        if (pgPluginsController == null) {
            pgPluginsController = PGPluginsController.getInstance(this);
        }

        return pgPluginsController;
    }

    /**
     * Unity object and method that receive every purchase result string, set by Init; paySuccess,
     * payError and replenishPay all send to this pair, so Init must run before any purchase is
     * reported.
     */
    public static String gameObjectForPay, methodForPay;
    /**
     * Product id of the current purchase; Billing sets it, and paySuccess(PayBean) and payError
     * overwrite it from a non-null PayBean before building the Unity message.
     */
    public static String payID;
    /**
     * Order id fetched from EvmeNexAgent on each paid Billing call; this class only stores it.
     */
    public static String ORDERID;
    private EvmeNexPay evmeNexPay;

    /**
     * Unity target set by InitExit; Exit sends an empty message to it when
     * PushConstant.IsDefaultExit is true.
     */
    public static String gameObjectForExit, methodForExit;
    public static String gameObjectForSocial, methodForScial;

    // 登录界面返回
    private static final int SIGN_IN_INTENT = 3000;
    // 支付时未登陆华为帐号提示界面
    private static final int PAY_PROTOCOL_INTENT = 3001;
    // 支付时提示界面
    private static final int PAY_INTENT = 3002;


    /**
     * Time in milliseconds of the last call accepted by isNotFastClick; being static, the
     * one-second window is shared by every caller in the process.
     */
    private static long lastClickTime;
    public static final int DELAY = 1000;
    /**
     * Account from the last successful silent or intent sign-in; gameBegin and gameEnd pass it to
     * the players client, and it stays null until a sign-in succeeds.
     */
    private static AuthHuaweiId currentAuthHuaweiId;
    // 判断当次购买请求是否已完成，防止快速点击
    public static boolean beInPurchase = false;

    // 是否已经初始化华为sdk
    private boolean hasInit = false;

    boolean isLogin = false;

    /**
     * Fixed player id sent with submitPlayerEvent; because it starts non-empty, the empty checks
     * in gameBegin and gameEnd pass unless it is cleared.
     */
    private String playerId = "111111";

    /**
     * Transaction id parsed from the GAMEBEGIN response; gameEnd reuses it as the event id and
     * skips reporting while it is still null.
     */
    private String sessionId = null;

    String requestId;

    /**
     * Upgrade details stored by UpdateCallBack so the update dialog can be shown from them.
     */
    private ApkUpgradeInfo apkUpgradeInfo;

    /**
     * Set by UserIdInit; within this class it is only logged.
     */
    public static String userId = "11111111111";



    /**
     * Order matters here: the TLS factory is installed before ConnToServer is created so later
     * HttpsURLConnection requests pick it up, connToServer must be assigned before initVerNumTip
     * reads it, and initAdsLoad adds views to mUnityPlayer, which must already exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EvmeNexUtils.Debug_e(TAG, "------------onCreate:");
        // Within this class EvmeNexPay is used only by Exit.
        evmeNexPay = EvmeNexPay.getInstance(this);

        //使用默认的ssl校验
        SSLVerifierOpen();

        //验证版本号
        connToServer = new ConnToServer(this);
        initVerNumTip();

        // 应用启动时 初始化华为sdk
        huaweiInit();

        // Splash URLs are reported before the ad loaders are built; each report waits ten seconds
        // on its own thread, so onCreate is not held up.
        splashAdsStatic();
        // 应用启动时 初始化内置广告
        initAdsLoad();

    }

    /**
     * Reads the string array extra keyed 启动屏 from the launching intent and reports each non-null
     * entry through monitorAd(String); a missing extra means nothing is sent.
     */
    private void splashAdsStatic() {
        String[] urls = getIntent().getStringArrayExtra("启动屏");
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            if (url != null) {
                monitorAd(url);
            }
        }
    }

    /**
     * Records where purchase results go, then starts silent sign-in; since the sign-in success
     * handler calls gameBegin, the GAMEBEGIN event is submitted only after Init has been called.
     */
    public void Init(String gameObject, String method) {
        gameObjectForPay = gameObject;
        methodForPay = method;

        EvmeNexUtils.Debug_e(TAG, "------------Init:gameObject" + gameObjectForPay + " method:" + methodForPay);
        // 游戏启动调用初始化方法时，使用华为无界面登陆
        signIn();
    }


    /**
     * 初始化华为sdk，并检查更新；
     */
    private void huaweiInit() {
        // 初始化sdk
        JosApps.getJosAppsClient(this, null).init();
        Log.i(TAG, "初始化成功 | init success");
        // The flag is set as soon as init() returns, not from a callback; showFloatWindowNewWay
        // checks it to repeat initialization when this path has not run.
        hasInit = true;
        // 初始化检查
        checkUpdate();
    }

    /**
     * 初始化过程中检查更新，如果有新包，则通过showUpdateDialog弹出更新窗口；
     */
    public void checkUpdate() {
        // UpdateCallBack receives this activity so it can keep the upgrade info on it and show the
        // update dialog over it.
        AppUpdateClient client = JosApps.getAppUpdateClient(this);
        client.checkAppUpdate(this, new UpdateCallBack(this));
    }

    /**
     * Only logs; the actual sign-in flow lives in signIn.
     */
    private void login() {
        EvmeNexUtils.Debug_e(TAG, "------game login: begin");
    }

    /**
     * Tries silentSignIn first. On success the account is stored and GAMEBEGIN is reported; on an
     * ApiException the interactive sign-in intent is launched and its result arrives in
     * onActivityResult under SIGN_IN_INTENT. Failures of any other exception type are ignored.
     */
    public void signIn(){
        EvmeNexUtils.Debug_e(TAG, "---signIn");
        Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.getService(this, getHuaweiIdParams()).silentSignIn();
        authHuaweiIdTask.addOnSuccessListener( new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(AuthHuaweiId authHuaweiId) {
                EvmeNexUtils.Debug_e(TAG, "signIn success");
                EvmeNexUtils.Debug_e(TAG, "display:" + authHuaweiId.getDisplayName());
                currentAuthHuaweiId = authHuaweiId;
                gameBegin();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    int returnCode = ((ApiException) e).getStatusCode();
                    EvmeNexUtils.Debug_e(TAG, "signIn failed:" + returnCode);
                    EvmeNexUtils.Debug_e(TAG, "start getSignInIntent");
                    // 进行Intent登录验证
                    signInNewWay();
                }
            }
        });
    }

    /**
     * Both the silent and the intent sign-in build their service from these game-default
     * parameters, so a change here affects both paths.
     */
    public HuaweiIdAuthParams getHuaweiIdParams(){
        return new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams();
    }

    public void signInNewWay() {
        startActivityForResult(HuaweiIdAuthManager.getService(this, getHuaweiIdParams()).getSignInIntent(), SIGN_IN_INTENT);
    }

    /**
     * Parses the JSON string the sign-in screen returns under HUAWEIID_SIGNIN_RESULT. Only status
     * code 0 stores the account, and unlike the silent path gameBegin is not called here. A null
     * intent, an empty string or malformed JSON only logs and returns.
     */
    private void handleSignInResult(Intent data) {
        if (data == null) {
            EvmeNexUtils.Debug_e(TAG, "signIn inetnt is null");
            return;
        }
        String jsonSignInResult = data.getStringExtra("HUAWEIID_SIGNIN_RESULT");
        if (TextUtils.isEmpty(jsonSignInResult)) {
            EvmeNexUtils.Debug_e(TAG, "SignIn result is empty");
            return;
        }
        try {
            HuaweiIdAuthResult signInResult = new HuaweiIdAuthResult().fromJson(jsonSignInResult);
            if (0 == signInResult.getStatus().getStatusCode()) {
                EvmeNexUtils.Debug_e(TAG, "Sign in success.");
                EvmeNexUtils.Debug_e(TAG, "Sign in result: " + signInResult.toJson());
                currentAuthHuaweiId = signInResult.getHuaweiId();
            } else {
                EvmeNexUtils.Debug_e(TAG, "Sign in failed: " + signInResult.getStatus().getStatusCode());
            }
        } catch (JSONException e) {
            EvmeNexUtils.Debug_e(TAG, "Failed to convert json from signInResult.");
        }

    }

    /**
     * Called from onResume; if hasInit is still false it runs huaweiInit again before the buoy
     * client shows the floating window.
     */
    private void showFloatWindowNewWay() {
        // 如果未完成初始化，则重新初始化
        if(!hasInit){
            huaweiInit();
        }

        Games.getBuoyClient(this).showFloatWindow();
    }

    /**
     * Called from onPause as the counterpart of showFloatWindowNewWay.
     */
    private void hideFloatWindowNewWay() {
        Games.getBuoyClient(this).hideFloatWindow();
    }

    /**
     * 游戏启动时可以上报游戏启动事件；
     */
    public void gameBegin() {
        if (TextUtils.isEmpty(playerId)) {
            EvmeNexUtils.Debug_e(TAG, "GetCurrentPlayer first.");
            return;
        }
        // A fresh random UUID identifies the begin event; the transactionId returned on success
        // becomes sessionId for the matching GAMEEND.
        final String eventId = UUID.randomUUID().toString();
        Task<String> task = Games.getPlayersClient(this, currentAuthHuaweiId).submitPlayerEvent(playerId,
                eventId, "GAMEBEGIN");

        task.addOnSuccessListener(new OnSuccessListener<String>() {

            @Override
            public void onSuccess(String s) {
                if (s != null) {
                    try{
                        JSONObject jObject = new JSONObject(s);
                        // If the response has no transactionId, the catch branch returns and
                        // sessionId keeps its previous value.
                        sessionId = jObject.getString("transactionId");
                    }catch(JSONException e){
                        EvmeNexUtils.Debug_e(TAG, "parse jsonArray meet json exception");
                        return;
                    }
                    EvmeNexUtils.Debug_e(TAG, "submitPlayerEvent traceId: " + s);
                } else {
                    EvmeNexUtils.Debug_e(TAG, "jsonRequest is null");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    int rtnCode = ((ApiException) e).getStatusCode();
                    EvmeNexUtils.Debug_e(TAG, "rtnCode:" + rtnCode);
                }
            }
        });

    }


    /**
     * 游戏退出或切换帐号时可以上报游戏结束事件；
     */
    public void gameEnd() {
        // Called from onStop. Both guards must pass, so nothing is reported until a gameBegin call
        // has succeeded and set sessionId.
        if (TextUtils.isEmpty(playerId)) {
            EvmeNexUtils.Debug_e(TAG, "GetCurrentPlayer first.");
            return;
        }
        if (TextUtils.isEmpty(sessionId)) {
            EvmeNexUtils.Debug_e(TAG, "SessionId is empty.");
            return;
        }
        // The stored sessionId is sent as the event id so the end event pairs with its begin
        // event.
        Task<String> task = Games.getPlayersClient(this, currentAuthHuaweiId).submitPlayerEvent(playerId,
                sessionId, "GAMEEND");
        task.addOnSuccessListener(new OnSuccessListener<String>() {

            @Override
            public void onSuccess(String s) {
                EvmeNexUtils.Debug_e(TAG, "submitPlayerEvent traceId: " + s);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    int rtnCode = ((ApiException) e).getStatusCode();
                    EvmeNexUtils.Debug_e(TAG, "rtnCode:" + rtnCode);
                }
            }
        });
    }



    /**
     * 接入支付SDK调用的入口；
     */
    public void iapBuy() {
        // Bypasses Billing, so it depends on currentPayBean already having been set by an earlier
        // Billing call.
        doSdkPay();
    }

    /**
     * 华为支付价格标签接口
     */
    public void getBuyIntentWithPrice(final Activity activity, PurchaseIntentWithPriceReq request) {

        // Success hands the result to dealSuccess; only IapApiException failures reach
        // dealIAPFailed, while other exceptions are logged and nothing is sent to Unity.
        Task<PurchaseIntentResult> task = Iap.getIapClient(activity).createPurchaseIntentWithPrice(request);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                dealSuccess(result, activity);
                EvmeNexUtils.Debug_e(TAG, "getBuyIntentWithPrice success");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                EvmeNexUtils.Debug_e(TAG, e.toString());
                if (e instanceof IapApiException) {
                    int returnCode = ((ApiException) e).getStatusCode();
                    IapApiException iapApiException = (IapApiException) e;
                    Status status = iapApiException.getStatus();
                    //处理错误信息
                    dealIAPFailed(returnCode, status);
                }
            }
        });
    }

    /**
     * 创建支付请求失败的处理方式
     */
    public void dealIAPFailed(int rtnCode, Status status){
        // Code 60055 launches the status resolution under PAY_PROTOCOL_INTENT, and when that
        // screen returns onActivityResult calls doSdkPay again with the same currentPayBean. Code
        // 60050, marked as the not-signed-in case, starts signIn. Other codes are only logged; no
        // payError is sent from here.
        EvmeNexUtils.Debug_e(TAG, "dealIAPFailed failed:" + rtnCode  + ", " + status.getErrorString());
        if (rtnCode == 60055) {
            // 弹出提示界面，由onActivityResult的PAY_PROTOCOL_INTENT返回后重新发起支付
            startActivityForResult(this, status, PAY_PROTOCOL_INTENT);
        } else {
            EvmeNexUtils.Debug_e(TAG, "getBuyIntentWithPrice failed");
            // 华为帐号未登录
            if(rtnCode == 60050){
                signIn();
            }
        }
    }

    /*
    * 华为iap创建支付请求success时的处理
    * */
    public void dealSuccess(PurchaseIntentResult result,final Activity activity){
        // Launches the payment screen only when the status carries a resolution, both paymentData
        // and paymentSignature are present and IAPSupport.doCheck accepts them. When either value
        // is null or the check fails, it returns without starting the screen or sending anything
        // to Unity.
        if (result == null) {
            EvmeNexUtils.Debug_e(TAG, "dealSuccess, result is null");
            return;
        }
        Status status = result.getStatus();
        if (status.getResolution() == null) {
            EvmeNexUtils.Debug_e(TAG, "intent is null");
            return;
        }
        EvmeNexUtils.Debug_e(TAG,"paymentData" + result.getPaymentData());
        EvmeNexUtils.Debug_e(TAG,"paymentSignature" + result.getPaymentSignature());
        if (result.getPaymentSignature() != null && result.getPaymentData() != null) {
            boolean success = IAPSupport.doCheck(result.getPaymentData(),
                    result.getPaymentSignature());
            if (success) {
                // The screen's result comes back to onActivityResult as PAY_INTENT and is handled
                // by handlePayResult.
                startActivityForResult(activity, status, PAY_INTENT);
            } else {
                EvmeNexUtils.Debug_e(TAG, "check sign failed");
            }
        }
    }

    /*
    * 处理华为IAP支付回调结果
    * */
    private void handlePayResult(Intent data) {
        // 调用parsePurchaseResultInfoFromIntent解析返回结果
        PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(this).parsePurchaseResultInfoFromIntent(data);
        // A null parse result counts as failure; every failure path calls payError with an empty
        // error string, so Unity receives FAILED;;<payID>;result:.
        if (null == purchaseResultInfo) {
            // 未获取到支付结果
            EvmeNexUtils.Debug_e(TAG, "iap failed");
            payError(currentPayBean, "");
            return;
        }
        // Only return code 0 with present, verified purchase data and signature counts as success;
        // the cancel codes and the default branch behave the same way.
        int iapRtnCode = purchaseResultInfo.getReturnCode();
        EvmeNexUtils.Debug_e(TAG, "iapRtnCode：" + iapRtnCode);
        switch (iapRtnCode) {
            // 支付成功
            case 0:
                String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                String inAppDataSignature = purchaseResultInfo.getInAppDataSignature();

                if (inAppPurchaseData == null || inAppDataSignature == null
                        || !IAPSupport.doCheck(inAppPurchaseData, inAppDataSignature)) {
                    EvmeNexUtils.Debug_e(TAG, "check sign failed");
                    payError(currentPayBean, "");
                    break;
                }

                // 消耗商品
                confirmPurchase(inAppPurchaseData);

                // Consumption has been requested just before this but is not awaited, so SUCCESS
                // is sent whatever its outcome.
                paySuccess(currentPayBean);
                break;
            // 支付取消
            case 60000:
            case 60051:
                payError(currentPayBean, "");
                break;

            default:
                payError(currentPayBean, "");
                break;
        }
    }


    /**
     * Shares its name with Activity's method but has a different signature: it starts the Status
     * resolution on the given activity with the given request code, and logs instead when there is
     * no resolution or sending fails.
     */
    private void startActivityForResult(Activity activity, Status status, int authorizeIntent) {
        if (status.hasResolution()) {
            try {
                status.startResolutionForResult(activity, authorizeIntent);
            } catch (IntentSender.SendIntentException exp) {
                EvmeNexUtils.Debug_e(TAG, exp.getMessage());
            }
        } else {
            EvmeNexUtils.Debug_e(TAG, "intent is null");
        }
    }


    /**
     * Dispatches the three HMS request codes, then forwards every result to the plugins controller
     * as well, including those already handled, so a plugin request code equal to 3000, 3001 or
     * 3002 would also trigger the HMS handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 登录登录返回
        if (SIGN_IN_INTENT == requestCode) {
            handleSignInResult(data);
        }
        else if(PAY_PROTOCOL_INTENT == requestCode){
            // Returning from the protocol screen restarts the purchase without looking at
            // resultCode.
            doSdkPay();
        }
        // 支付返回
        else if (PAY_INTENT == requestCode) {
            handlePayResult(data);
        }
        else {
            EvmeNexUtils.Debug_e(TAG, "unknown requestCode in onActivityResult");
        }
        //打开URL页面的result
        getPGPluginsController().onActivityResult(requestCode, resultCode, data);
    }

    /*
     * 消耗已购买的商品
     */
    private void confirmPurchase(final String purchaseData) {
        // Pulls the purchase token from the purchase JSON and asks IAP to consume it. If the JSON
        // cannot be parsed, the token stays empty and the request is still sent with it; both the
        // success and failure callbacks leave no effect.
        EvmeNexUtils.Debug_e(TAG, "------confirmPurchase");

        //解析inappPurchaseDataStr
        String purchaseToken = "";
        try {
            InAppPurchaseData inAppPurchaseData = new InAppPurchaseData(
                    purchaseData);
            purchaseToken = inAppPurchaseData.getPurchaseToken();
        } catch (JSONException e) {
        }


        ConsumeOwnedPurchaseReq consumeOwnedPurchaseReq = new ConsumeOwnedPurchaseReq();
        //purchaseData is the data in InAppPurchaseData
        consumeOwnedPurchaseReq.setPurchaseToken(purchaseToken);

        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(this).consumeOwnedPurchase(consumeOwnedPurchaseReq);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult consumeOwnedPurchaseRes) {
                // Consume success
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }
            }
        });
    }

    /**
     * Queries owned consumable purchases (price type 0) to recover ones that were paid but never
     * delivered. Each data string is paired with the signature at the same index, and a missing or
     * unverified pair, or a purchase whose state is not 0, is skipped. Each remaining purchase is
     * reported to Unity as SUCCESS with its productId, and only then consumed.
     */
    public void replenishPay() {
        EvmeNexUtils.Debug_e(TAG, "------replenishPay");
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        // 0: consumable; 1: non-consumable; 2: auto-renewable subscription; 3: non-renewing subscription
        ownedPurchasesReq.setPriceType(0);

        Task<OwnedPurchasesResult> task = Iap.getIapClient(this).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // Obtain the order information.
                EvmeNexUtils.Debug_e(TAG, "------OwnedPurchasesResult result:" + result);
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseDataStr = result.getInAppPurchaseDataList().get(i);
                        // Guards against a signature list that is null or shorter than the data
                        // list; with three data entries and two signatures, index 2 gets null and
                        // is skipped by the check below.
                        String inAppSignature = result.getInAppSignature() == null
                                || result.getInAppSignature().size() <= i
                                ? null : result.getInAppSignature().get(i);
                        if (inAppPurchaseDataStr == null || inAppSignature == null
                                || !IAPSupport.doCheck(inAppPurchaseDataStr, inAppSignature)) {
                            EvmeNexUtils.Debug_e(TAG, "------check sign failed");
                            continue;
                        }
                        // 通过收据查询支付成功但没有返回的订单然后进行补充逻辑处理

                        try {
                            InAppPurchaseData inAppPurchaseData = new InAppPurchaseData(inAppPurchaseDataStr);
                            int purchaseState = inAppPurchaseData.getPurchaseState();
                            EvmeNexUtils.Debug_e(TAG, "------purchaseState:" + inAppPurchaseDataStr);
                            if (purchaseState != 0) {
                                continue;
                            }
                            String productId = inAppPurchaseData.getProductId();

                            // Same shape as the paySuccess message with ;Replenish appended, for
                            // example SUCCESS;0;<productId>;result:0;Replenish.
                            UnityPlayer.UnitySendMessage(gameObjectForPay, methodForPay, "SUCCESS;" + 0 + ";" + productId + ";" + "result:" + 0 + ";Replenish");
                            confirmPurchase(inAppPurchaseDataStr);
                        } catch (JSONException e) {
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }
            }
        });
    }

    /**
     * Purchase entry point by product id. The body runs on the UI thread and returns at once while
     * beInPurchase is true. In free-pay mode success is reported immediately without the SDK;
     * otherwise the PayBean for the id becomes currentPayBean and doSdkPay starts the SDK flow.
     */
    public void Billing(final String payID) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (beInPurchase) {
                    return;
                }

                EvmeNexUtils.Debug_e(TAG, "------------Billing:" + payID);
                Agent.payID = payID;
                // This thread clears beInPurchase one second later, so the duplicate-call guard
                // lasts about a second unless paySuccess or payError clears it sooner.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            beInPurchase = false;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

                if (PushConstant.isPayFree) {
                    // paySuccess(String) sends the static payID, which was set to this same id a
                    // few lines above.
                    paySuccess(payID);
                } else {
                    ORDERID = EvmeNexAgent.getOrderId();

                    beInPurchase = true;
                    PayBean payBean = EvmeNexPay.getInstance(Agent.this)
                            .GetPayBeanByPayID(payID);
                    currentPayBean = payBean;

                    // This runnable is already on the UI thread, so runOnUiThread runs doSdkPay
                    // immediately rather than queuing it.
                    Agent.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doSdkPay();
                        }
                    });
                }
            }
        });

    }

    /**
     * Builds a priced purchase request from currentPayBean with fixed currency CNY, country CN,
     * consumable price type and fixed payload, channel and catalog values; currentPayBean must be
     * set before this runs, including when PAY_PROTOCOL_INTENT triggers a retry.
     */
    public void doSdkPay() {
        PurchaseIntentWithPriceReq req = new PurchaseIntentWithPriceReq();
        req.setCurrency("CNY");
        req.setDeveloperPayload("test");
        // 0 consumable product; 1 nonconsumable product; 2 subscription product
        req.setPriceType(0);
        req.setSdkChannel("1");
        req.setProductName(currentPayBean.getPayName());
        req.setAmount(currentPayBean.getPayPrice());
        req.setProductId(currentPayBean.getPayID());
        req.setServiceCatalog("X6");
        req.setCountry("CN");

        getBuyIntentWithPrice(this, req);
    }

    /**
     * 获取[min, max]范围内的随机数
     */
    public static int getRandomNumber(int min, int max) {
        Random random = new Random();
        // For getOrder's 10000 and 99999: nextInt(99999) yields 0..99998, % 90000 folds that into
        // 0..89999, and adding 10000 gives 10000..99999, always five digits; max must be positive
        // or nextInt throws.
        return random.nextInt(max) % (max - min + 1) + min;
    }

    String cpOrderID = "";

    /**
     * Builds a time-stamped id from MMddHHmmss in the default locale followed by five random
     * digits, wrapped as _appId_roleId_<id>_prd; with appId A and roleId R the result is _A_R_,
     * fifteen digits, then _prd. The value is also kept in cpOrderID.
     */
    public String getOrder(String appId, String roleId) {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        String orderId = dateFormat.format(date) + getRandomNumber(10000, 99999);
        cpOrderID = "_" + appId + "_" + roleId + "_" + orderId + "_"
                + "prd";
        EvmeNexUtils.Debug_e(TAG, "------------getOrder:" + cpOrderID);

        return cpOrderID;
    }

    private void doSDKGetOrderDetail(String orderSequence, String obtainInfo,
                                     int retryTimes, boolean isInit) {
        // Only logs; no order detail is fetched.
        EvmeNexUtils.Debug_e(TAG, "------doSDKGetOrderDetail");
    }

    /**
     * Product of the current purchase, set by Billing and read by doSdkPay and handlePayResult; it
     * stays set after the purchase ends.
     */
    PayBean currentPayBean;

    /**
     * Runs on the UI thread, clears beInPurchase and sends SUCCESS;0;<payID>;result:0 to the Init
     * target; a non-null bean overwrites the static payID first, a null one leaves the last value
     * in place.
     */
    public void paySuccess(final PayBean payBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                beInPurchase = false;
                EvmeNexUtils.Debug_e(TAG, "paySuccess:" + payBean);
                if (payBean != null) {
                    payID = payBean.payID;
                }
                UnityPlayer.UnitySendMessage(gameObjectForPay, methodForPay, "SUCCESS;" + 0 + ";" + payID + ";" + "result:" + 0);
            }
        });

    }

    /**
     * The payId argument is only logged; the message uses the static payID field, so callers must
     * set that field first, as Billing does.
     */
    public void paySuccess(final String payId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                beInPurchase = false;
                EvmeNexUtils.Debug_e(TAG, "paySuccess: payId=" + payId);
                // 0是成功标志
                UnityPlayer.UnitySendMessage(gameObjectForPay, methodForPay, "SUCCESS;" + 0 + ";" + payID + ";" + "result:" + 0);
            }
        });

    }

    /**
     * Same flow as paySuccess but sends FAILED;<error>;<payID>;result:; every caller in this class
     * passes an empty error.
     */
    public void payError(final PayBean payBean, final String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                beInPurchase = false;
                EvmeNexUtils.Debug_e(TAG, "payError:" + payBean + error);
                if (payBean != null) {
                    payID = payBean.payID;
                }
                UnityPlayer.UnitySendMessage(gameObjectForPay, methodForPay, "FAILED;" + error + ";" + payID + ";" + "result:");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // SysService.isopen follows foreground state: false here, true again in onResume.
        SysService.isopen = false;

        // 隐藏悬浮窗
        hideFloatWindowNewWay();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // GAMEEND is sent on every stop; since sessionId is not cleared afterwards, later stops
        // send it again with the same id.
        gameEnd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SysService.isopen = true;

        // 打开悬浮窗
        showFloatWindowNewWay();


        if (nativeAd != null) {
            EvmeNexUtils.Debug_e(TAG, "---onResume: nativeAd.isClicked()--->" + String.valueOf(nativeAd.isClicked()) +
                    "\n " +
                    "nativeAdContainer != null--->" + String.valueOf(nativeAdContainer != null));
        }

        // A native ad that was clicked is removed from its container when the activity returns to
        // the foreground; an unclicked one stays until a new load replaces it.
        if (nativeAd != null && nativeAd.isClicked() && nativeAdContainer != null) {
            EvmeNexUtils.Debug_e(TAG, "---onResume:nativeAdContainer.removeAllViews()");
            nativeAdContainer.removeAllViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void More() {
        // Posts an empty runnable, so the call has no effect.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * When PushConstant.IsDefaultExit is set, the exit decision goes to Unity through InitExit's
     * target. Otherwise EvmeNexPay handles it.
     */
    public void Exit() {
        EvmeNexUtils.Debug_e(TAG, "----------------Exit:");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(PushConstant.IsDefaultExit){
                    UnityPlayer.UnitySendMessage(gameObjectForExit, methodForExit, "");
                }
                else{
                    evmeNexPay.Exit();
                }

            }
        });
    }

    /**
     * Finishes the activity on the UI thread without the branching that Exit applies.
     */
    public void YDExit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * Falls back to 1 if the package lookup throws for any reason.
     */
    public int GetVersionCode() {
        int version;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pi.versionCode;
        } catch (Exception e) {
            version = 1;
        }
        return version;
    }

    public String GetChannelID() {
        return ConnectNetMessage.getInstance(this).getChannel();
    }

    public void InitExit(String gameObject, String method) {
        gameObjectForExit = gameObject;
        methodForExit = method;
        EvmeNexUtils.Debug_e(TAG, "------------Exit_Init:gameObject" + gameObjectForExit + " method:" + methodForExit);
    }

    public void InitWebView(String callback_Target, String callback_Method) {
        EvmeNexUtils.Debug_e(TAG, "------------InitWebView: target:" + callback_Target + ", callback method:" + callback_Method);

        // OnOpenURL_Result later sends to this target and method.
        getPGPluginsController().callback_Target = callback_Target;
        getPGPluginsController().callback_Method = callback_Method;
    }

    public void OpenURL(String url) {
        EvmeNexUtils.Debug_e(TAG, "------------OpenURL: " + url);
        // The url is stored on the controller first; the UI-thread runnable reads it back from
        // there when opening the page.
        getPGPluginsController().url_open = url;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getPGPluginsController().OpenURL(Agent.this, getPGPluginsController().url_open);
            }
        });
    }

    @Override
    public void OnOpenURL_Result(String contents) {
        // The contents argument is only logged; Unity receives the controller's callback_Result at
        // the target and method set by InitWebView.
        EvmeNexUtils.Debug_e(TAG, "------------OpenURL_CallBack: " + contents);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage(getPGPluginsController().callback_Target, getPGPluginsController().callback_Method, getPGPluginsController().callback_Result);
            }
        });
    }

    public void UserIdInit(String puserId) {
        userId = puserId;
        EvmeNexUtils.Debug_e(TAG, "---------PuserId" + userId);
    }

    public void SetPgPayChannel(int pgPayChannel) {
        // Only channel 1 sets isSdkPay; any other value, such as 0 or 2, clears it.
        isSdkPay = pgPayChannel == 1;
        EvmeNexUtils.Debug_e(TAG, "-------isSdkPay=" + isSdkPay + ",_channel=" + pgPayChannel);
    }

    public void SetPushTime(String pushTime) {
        // Hands the time string to SysService under the Push extra; each call issues a new
        // startService.
        Intent intent = new Intent(this, SysService.class);
        intent.putExtra("Push", pushTime);
        startService(intent);
    }


    /**
     * Filled by PlayerPrefs on first use; isUnityVersionNew is decided at the same moment and
     * controls the encoding in handleKey and handleValue.
     */
    public static SharedPreferences playerPrefs = null;
    private static boolean isUnityVersionNew = false;

    /**
     * Chooses between two preference file names: if shared_prefs holds
     * <package>.v2.playerprefs.xml, that file is used and keys and string values are URL-encoded;
     * otherwise the file named after the package is used without encoding.
     * UnityPlayer.currentActivity must be set on the first call, and because the choice is cached,
     * a file created later is not picked up.
     */
    public static SharedPreferences PlayerPrefs() {
        if (playerPrefs != null)
            return playerPrefs;

        Context ctx = UnityPlayer.currentActivity.getApplicationContext();
        String packageName = ctx.getPackageName();
        final String filePath = "/data/data/"
                + packageName
                + "/shared_prefs/"
                + packageName
                + ".v2.playerprefs.xml";
        File dateFile = new File(filePath);
        EvmeNexUtils.Debug_e(TAG, "------file.exists()\t" + dateFile.exists() + "\t"+ filePath);
        if (dateFile.exists()) {
            isUnityVersionNew = true;
            playerPrefs = ctx.getSharedPreferences(packageName + ".v2.playerprefs", Context.MODE_PRIVATE);
        } else {
            isUnityVersionNew = false;
            playerPrefs = ctx.getSharedPreferences(packageName, Context.MODE_PRIVATE);
        }

        return playerPrefs;
    }

    /**
     * In v2 mode, UTF-8 URL encoding turns a key such as high score into high+score; otherwise, or
     * if encoding throws, the input is returned unchanged.
     */
    private static String handleKey(String key) {
        try {
            if (isUnityVersionNew) {
                key = URLEncoder.encode(key,"utf-8");
            }
        } catch (Exception e) {
            EvmeNexUtils.Debug_e(TAG,e.toString());
        }

        return key;
    }

    /**
     * Reverses handleKey's encoding for stored strings, so high+score reads back as high score in
     * v2 mode; errors return the input unchanged.
     */
    private static String handleValue(String value) {
        try {
            if (isUnityVersionNew) {
                value = URLDecoder.decode(value,"utf-8");
            }
        } catch (Exception e) {
            EvmeNexUtils.Debug_e(TAG,e.toString());
        }

        return value;
    }

    public static String GetString(String key) {
        // PlayerPrefs() is evaluated before handleKey because Java evaluates the receiver before
        // the arguments, so isUnityVersionNew is already set when the key is encoded, even on the
        // very first call.
        return handleValue(PlayerPrefs().getString(handleKey(key), ""));
    }

    public static String GetString(String key, String defValue) {
        return handleValue(PlayerPrefs().getString(handleKey(key), defValue));
    }

    public static boolean SetString(String key, String value) {
        // The value also goes through handleKey, which GetString's handleValue undoes; commit
        // writes synchronously and returns whether the write succeeded.
        return PlayerPrefs().edit().putString(handleKey(key), handleKey(value)).commit();
    }

    public static int GetInt(String key) {
        // Int, float and boolean values are stored without encoding; only their keys pass through
        // handleKey.
        return PlayerPrefs().getInt(handleKey(key), 0);
    }

    public static int GetInt(String key, int defValue) {
        return PlayerPrefs().getInt(handleKey(key), defValue);
    }

    public static boolean SetInt(String key, int value) {
        return PlayerPrefs().edit().putInt(handleKey(key), value).commit();
    }

    public static float GetFloat(String key) {
        return PlayerPrefs().getFloat(handleKey(key), 0.0f);
    }

    public static float GetFloat(String key, float defValue) {
        return PlayerPrefs().getFloat(handleKey(key), defValue);
    }

    public static boolean SetFloat(String key, float value) {
        return PlayerPrefs().edit().putFloat(handleKey(key), value).commit();
    }

    public static boolean GetBool(String key) {
        return PlayerPrefs().getBoolean(handleKey(key), false);
    }

    public static boolean GetBool(String key, boolean defValue) {
        return PlayerPrefs().getBoolean(handleKey(key), defValue);
    }

    public static boolean SetBool(String key, boolean value) {
        return PlayerPrefs().edit().putBoolean(handleKey(key), value).commit();
    }

    public static boolean HasKey(String key) {
        return PlayerPrefs().contains(handleKey(key));
    }

    public static boolean DeleteKey(String key) {
        return PlayerPrefs().edit().remove(handleKey(key)).commit();
    }

    public static boolean DeleteAll() {
        // Clears the whole preference file, including every entry stored through the other Set
        // methods.
        return PlayerPrefs().edit().clear().commit();
    }


    /**
     * Ad unit ids passed to the loaders; the reward and native listeners also use them as keys
     * into the loaded-ad maps.
     */
    public static final String AD_SDK_AD_ID_BANNER = "y0a2plkt4f";    //banner广告id
    public static final String AD_SDK_AD_ID_INTERSTITIAL = "m5pg2zytgl";  //插屏广告id
    public static final String AD_SDK_AD_ID_REWARD = "g6lcm6rvru";    //激励广告id

    /**
     * Inflated in initAdsLoad and added over the Unity view; holds the current native interstitial
     * view.
     */
    private LinearLayout nativeAdContainer;
    /**
     * Bottom-aligned frame that hosts the banner; ShowBanner adds bannerView to it and
     * closeBannerAdv empties it.
     */
    private ViewGroup vGroup;
    private PPSBannerView bannerView;
    private IRewardAd rewardAd;
    /**
     * First ad of the last native load; onResume checks whether it has been clicked.
     */
    private INativeAd nativeAd;
    NativeAdLoader adLoader;
    private RewardAdLoader rewardAdLoader;

    /**
     * Builds all three ad paths once from onCreate: the banner view, the reward loader with its
     * status listener, and the native interstitial loader with its container. No ad is requested
     * here; ShowBanner, ShowIncentiveVideoAdv and ShowChapingAdv start the loads.
     */
    private void initAdsLoad() {


        // banner广告容器，放在屏幕底部
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The banner host spans the full width and is pinned to the bottom of the Unity view.
        layoutParams.gravity = Gravity.BOTTOM;
        vGroup = new FrameLayout(this);
        mUnityPlayer.addView(vGroup, layoutParams);

        HiAd.getInstance(this).enableUserInfo(true);

        BannerSize bannerSize = BannerSize.BANNER;

        bannerView = new PPSBannerView(this);
        bannerView.setAdId(AD_SDK_AD_ID_BANNER);
        bannerView.setBannerSize(bannerSize);
        bannerView.setBannerRefresh(60);
        bannerView.setAdListener(new BannerAdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                EvmeNexUtils.Debug_e(TAG, "获取广告失败");
            }

            @Override
            public void onAdLoaded() {
                EvmeNexUtils.Debug_e(TAG, "获取广告成功");
                // Ad events use numeric ids, 1 for the banner, 3 for the reward video and 4 for
                // the native interstitial, and monitorAd sends them as stage:id, here show:1.
                monitorAd("show", 1);
            }

            @Override
            public void onAdClosed() {
                EvmeNexUtils.Debug_e(TAG, "关闭广告回调接口");
            }
        });


        // 激励广告

        rewardAdLoader = new RewardAdLoader(this, new String[]{AD_SDK_AD_ID_REWARD});
        rewardAdLoader.setListener(new RewardAdListener() {
            @Override
            public void onAdsLoaded(Map<String, List<IRewardAd>> ad) {
                // Any unusable load result, including one that arrives while the activity is
                // finishing or destroyed, is reported to Unity as FAILL on
                // PGIAPManager.SMSInVideoAdvResult.
                if (!checkAdMap(ad)) {
                    UnityPlayer.UnitySendMessage("PGIAPManager", "SMSInVideoAdvResult", "FAILL");
                    EvmeNexUtils.Debug_e(TAG, "RewardAdListener.onAdsLoaded, ad.size:" + (ad == null ? null : ad.size()) );
                    return;
                }

                List<IRewardAd> rewardAdList = ad.get(AD_SDK_AD_ID_REWARD);
                addRewardAdView(rewardAdList);
            }

            @Override
            public void onAdFailed(int i) {
                UnityPlayer.UnitySendMessage("PGIAPManager", "SMSInVideoAdvResult", "FAILL");
                EvmeNexUtils.Debug_e(TAG, "RewardAdListener.onAdFailed, errorCode:" + i);
                showToast("广告请求失败，请稍后再试！");
            }
        });

        // Passed to rewardAd.show. Completion sends SUCCESS to the target given to
        // ShowIncentiveVideoAdv and reports click:3, while closing or an error sends FAILL to the
        // fixed PGIAPManager target, so a close after completion sends both messages if the SDK
        // calls both.
        rewardAdStatusListener = new IRewardAdStatusListener() {

            @Override
            public void onRewarded() {
                EvmeNexUtils.Debug_e(TAG, "激励广告任务完成，发放奖励");
            }

            @Override
            public void onAdShown() {
                EvmeNexUtils.Debug_e(TAG, "激励广告展示");
                monitorAd("show", 3);
            }

            @Override
            public void onAdClicked() {
                EvmeNexUtils.Debug_e(TAG, "激励广告被点击");
            }

            @Override
            public void onAdCompleted() {
                EvmeNexUtils.Debug_e(TAG, "激励广告视频播放结束");
                // mGameObject and mAdvsuccessmethod come from the latest ShowIncentiveVideoAdv
                // call.
                UnityPlayer.UnitySendMessage(mGameObject, mAdvsuccessmethod, "SUCCESS");
                monitorAd("click", 3);
            }

            @Override
            public void onAdClosed() {
                EvmeNexUtils.Debug_e(TAG, "激励广告任务未完成，不发放奖励");
                UnityPlayer.UnitySendMessage("PGIAPManager", "SMSInVideoAdvResult", "FAILL");
            }

            @Override
            public void onAdError(int errorCode, int errorMsg) {
                UnityPlayer.UnitySendMessage("PGIAPManager", "SMSInVideoAdvResult", "FAILL");
                EvmeNexUtils.Debug_e(TAG, "在广告播放过程中出现异常");
            }
        };

        // Added to the Unity view at creation and left empty until addNativeAdView fills it.
        nativeAdContainer = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.activity_native_interstitial, null, false);
        mUnityPlayer.addView(nativeAdContainer);


        adLoader = new NativeAdLoader(this, new String[]{AD_SDK_AD_ID_INTERSTITIAL});
        adLoader.enableDirectReturnVideoAd(true);
        adLoader.setListener(new NativeAdListener() {
            @Override
            public void onAdsLoaded(Map<String, List<INativeAd>> ad) {
                if (!checkAdMap(ad)) {
                    EvmeNexUtils.Debug_e(TAG, "NativeAdListener.onAdsLoaded, ad.size:" + (ad == null ? null : ad.size())  );
                    return;
                }

                List<INativeAd> adsList = ad.get(AD_SDK_AD_ID_INTERSTITIAL);


                Log.i(TAG, "onAdsLoaded");
                // Only the first ad in the list is used and kept in nativeAd for the click check
                // in onResume; show:4 is reported even when addNativeAdView rejects the ad.
                nativeAd = adsList.get(0);
                addNativeAdView(nativeAd);
                monitorAd("show",4);
            }

            @Override
            public void onAdFailed(int errorCode) {
                EvmeNexUtils.Debug_e(TAG, "NativeAdListener.onAdFailed, errorCode:" + errorCode);
            }
        });

}

    /**
     * Shows the first ad of the list, muted, with the shared status listener; an empty list or a
     * null first entry sends FAILL to Unity instead.
     */
    private void addRewardAdView(List<IRewardAd> rewardAdList) {
        if (rewardAdList == null || rewardAdList.isEmpty()) {
            UnityPlayer.UnitySendMessage("PGIAPManager", "SMSInVideoAdvResult", "FAILL");
            EvmeNexUtils.Debug_e(TAG, "addRewardAdView, rewardAdList is empty");
            return;
        }

        EvmeNexUtils.Debug_e(TAG, "addRewardAdView, ad.id:"+ AD_SDK_AD_ID_REWARD + ", ad.size:"+ (rewardAdList == null ? 0 : rewardAdList.size()));
        rewardAd = rewardAdList.get(0);
        if (rewardAd == null) {
            UnityPlayer.UnitySendMessage("PGIAPManager", "SMSInVideoAdvResult", "FAILL");
            return;
        }

        // 该接口会返回当前广告是否有效
        boolean valid = rewardAd.isValid();
        // 静音播放
        rewardAd.setMute(true);
        EvmeNexUtils.Debug_e(TAG, "----------- rewardAd.show");

        rewardAd.show(this, rewardAdStatusListener);


    }

    /**
     * Requires at least one image; the container is cleared and refilled only when
     * createNativeView returns a view, so an unsupported ad leaves the previous content in place.
     */
    private void addNativeAdView(final INativeAd ad) {
        if (null == ad || null == ad.getImageInfos() || ad.getImageInfos().isEmpty()) {
            EvmeNexUtils.Debug_e(TAG, "addNativeAdView return");
            return;
        }
        View adView = createNativeView(ad);
        if (adView != null) {
            nativeAdContainer.removeAllViews();
            nativeAdContainer.addView(adView);
        }
    }

    private View createNativeView(final INativeAd ad) {
        // Only creative types 103 and 3 build a big-image interstitial view through
        // NativeViewFactory; any other type returns null.
        if (ad.getCreativeType() == 103 || ad.getCreativeType() == 3) {
            return NativeViewFactory.createBigImg4InterstitialAdView(ad, nativeAdContainer);
        }
        return null;
    }

    /**
     * Rejects results delivered while the activity is finishing or destroyed, so no view is
     * touched on an ending activity, and rejects null or empty maps.
     */
    private boolean checkAdMap(Map ad) {
        if (isDestroyed() || isFinishing()) {
            Log.e(TAG, "checkAdMap failed, activity.isDestoryed:" + isDestroyed() +
                    ", activity.isFinishing:" + isFinishing());
            return false;
        }

        if (ad == null || ad.isEmpty()) {
            Log.e(TAG, "checkAdMap failed, ad.size:" + (ad == null ? null : 0));
            return false;
        }

        return true;
    }

    private IRewardAdStatusListener rewardAdStatusListener;


    public boolean isVideoRevive() {
        EvmeNexUtils.Debug_e(TAG, "----------- isVideo");
        // Always reports that the revive video is available.
        return true;
    }


    /**
     * Removes the banner view from its host but keeps bannerView, so ShowBanner can add it back
     * later.
     */
    public void closeBannerAdv() {
        EvmeNexUtils.Debug_e(TAG, "----------- android ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(vGroup != null){
                    vGroup.removeAllViews();
                }
            }
        });
    }

    /**
     * Clears the host before adding the single bannerView so it is never attached twice, then
     * requests an ad and reports request:1.
     */
    public void ShowBanner() {
        EvmeNexUtils.Debug_e(TAG, "----------- android ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerView != null) {
                    vGroup.removeAllViews();
                    vGroup.addView(bannerView);
                }
                bannerView.loadAd();
                monitorAd("request",1);
            }
        });
    }

    public void ShowVideoAdv() {
        EvmeNexUtils.Debug_e(TAG, "----------- android ");
    }

    public void ShowChapingAdv() {
        EvmeNexUtils.Debug_e(TAG, "----------- android ShowChapingAdv");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Starts a native load and reports request:4; the ad appears through the
                // NativeAdListener set up in initAdsLoad.
                adLoader.loadAds(4, false);
                monitorAd("request", 4);
            }
        });
    }

    String mGameObject;
    String mAdvsuccessmethod;
    /**
     * Ignored within one second of the previous accepted call. Stores the success target for
     * onAdCompleted and then loads reward ads; addRewardAdView shows a loaded ad immediately.
     */
    public void ShowIncentiveVideoAdv(String mGameObject, String mAdvsuccessmethod) {
        if (!isNotFastClick()) {
            return;
        }
        EvmeNexUtils.Debug_e(TAG, "----------- ShowIncentiveVideoAdv");
        this.mGameObject = mGameObject;
        this.mAdvsuccessmethod = mAdvsuccessmethod;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EvmeNexUtils.Debug_e(TAG, "----------- loadVideoAd");
                rewardAdLoader.loadAds(4, false);
                monitorAd("request",3);
            }
        });

    }

    /**
     * Accepts a call only when more than DELAY ms have passed since the last accepted one: with
     * lastClickTime 5000, a call at 5600 is refused and leaves it at 5000, while a call at 6100 is
     * accepted and moves it to 6100.
     */
    public static boolean isNotFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime > DELAY) {
            lastClickTime = time;
            return true;
        }
        return false;
    }



    /**
     * As a static nested class it reaches the activity only through apiActivity; the three
     * store-related callbacks do nothing.
     */
    private static class UpdateCallBack implements CheckUpdateCallBack {
        private Agent apiActivity;

        private UpdateCallBack(Agent activity) {
            this.apiActivity = activity;
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            if (intent != null) {
                // 通过intent获取检查结果。
                int status = intent.getIntExtra("status", 0);
                // 获取应用升级返回码。
                int rtnCode = intent.getIntExtra("failcause", 0);
                // 获取返回信息。
                String rtnMessage = intent.getStringExtra("failreason");
                // 获取升级信息。
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                // Only an ApkUpgradeInfo payload triggers the dialog; other results are logged
                // with their status, fail cause and reason.
                if (info instanceof ApkUpgradeInfo) {
                    EvmeNexUtils.Debug_e(TAG, "There is a new update");
                    this.apiActivity.apkUpgradeInfo = (ApkUpgradeInfo) info;
                    // 通过showUpdateDialog弹出更新窗口。
                    AppUpdateClient appUpdateClient = JosApps.getAppUpdateClient(this.apiActivity);
                    appUpdateClient.showUpdateDialog(this.apiActivity, this.apiActivity.apkUpgradeInfo, false);
                }
                EvmeNexUtils.Debug_e(TAG, "onUpdateInfo status: " + status + ", rtnCode: " + rtnCode + ", rtnMessage: " + rtnMessage);
            }
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
        }

        @Override
        public void onMarketStoreError(int i) {
        }

        @Override
        public void onUpdateStoreError(int i) {
        }

    }

    void initVerNumTip(){
        // Requests the server only when ConnToServer reports a connection; connToServer must
        // already be assigned, as onCreate does just before calling this.
        if(connToServer.HasInternet){
            connToServer.RequestServer();
        }
    }

    ConnToServer connToServer;

    /**
     * These getters return values fixed in the class rather than read from configuration; GetURL
     * below picks the https or http form of the same endpoint.
     */
    public String GetDBType() {
        return "PRD";
    }

    public String GetIDG() {
        return "20150004";
    }

    public String GetKEY() {
        return "YOUR_APP_KEY";
    }

    public int GetMobileType() {
        return 1;
    }

    public String GetURL(boolean https) {
        String url;

        if(https){
            url = "https://api.example/2.0/manager_channel_name.php";
        }else{
            url = "http://api.example/2.0/manager_channel_name.php";
        }
        return url;
    }

    public String GetVersionName() {
        return "2.0";
    }

    public String getUIVersion(){
        return "2.2";
    }

    /**
     * 监听每个广告的加载、展示、点击事件
     */
    public void monitorAd(String stage, int advId) {
        // Sends stage:id, for example request:3, to PGIAPManager.AdEvent.
        String message = stage + ":" + advId;
        EvmeNexUtils.Debug_e(TAG, "monitorAd:\n " + message);

        UnityPlayer.UnitySendMessage("PGIAPManager", "AdEvent", message);
    }

    public void monitorAd(final String url) {
        // 延迟10秒后上报给Unity
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10000);
                    EvmeNexUtils.Debug_e(TAG, "monitorAd:\n " + url);
                    UnityPlayer.UnitySendMessage("PGIAPManager", "AdEvent", url);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //使用系统默认的证书校验
    private void SSLVerifierOpen() {
        try {
            // Passing null managers makes the TLS context use the platform's default key and trust
            // managers; setting it as the HttpsURLConnection default affects every later
            // connection in the process, and on failure the previous default remains.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showToast(final String msg) {
        // Posts to the UI thread so that ad callbacks arriving on other threads can show a toast.
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Agent.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * Fixed answers and empty hooks follow: music is reported enabled, the item callbacks and
     * initAds do nothing, and the tutorial is never disabled.
     */
    public int isMusicEnabled() {
        return 1;
    }

    public void onSelfItem(String name, String type) {

    }

    public void onUseItem(String name, String count, String type, String pew) {

    }

    public void onSelfItemOnce(String aaa, String bbb) {
    }

    public void initAds() {

    }

    public boolean isDisableTutorial() {
        return false;
    }
}
