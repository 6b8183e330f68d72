/*
 * Launches Agent under Robolectric as a launcher intent would and calls its public methods the way
 * Unity does, checking the outcome through the log, started intents, notifications and the view
 * tree. Messages Agent sends to Unity are read from the "Unity" log tag as "target.method:
 * argument" strings; other progress is read from the "Agent" and "HMS" tags. Agent's static state
 * outlives a test, so setUp clears it and the silent sign-in failure before every launch and sends
 * the version check to a closed port. Only versionTip launches a second Agent, against a local
 * VersionServer.
 */
package com.EvmeNex.Pay;

import static com.EvmeNex.TestSupport.get;
import static com.EvmeNex.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvmeNex.BigHead2.Egame.R;
import com.EvmeNex.TestSupport;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.openalliance.ad.views.PPSBannerView;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.VersionServer;

@RunWith(RobolectricTestRunner.class)
public class AgentTest {
    /**
     * Kept so tests can pause, resume and stop the same Agent.
     */
    private ActivityController<Agent> controller;
    private Agent agent;

    @Before
    public void setUp() throws Exception {
        // Must run before launch, because launching creates the singletons with this test's
        // context.
        TestSupport.resetSingletons();
        // An earlier test may have left a silent sign-in failure set; null lets silent sign-in
        // succeed again.
        HuaweiIdAuthManager.setSilentSignInFailure(null);
        // no version server here: the start's version check is refused on this machine
        System.setProperty("ConnToServer.url", "http://127.0.0.1:1/2.0/manager_channel_name.php");
        controller = launch();
        agent = controller.get();
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide, so without this the next test class would inherit the
        // closed address.
        System.clearProperty("ConnToServer.url");
    }

    /**
     * Static so that versionTip can launch a second Agent with the same launcher intent.
     */
    static ActivityController<Agent> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(Agent.class, intent).setup();
    }

    /**
     * Messages sent to Unity, in the order they were sent.
     */
    private List<String> unity() {
        return logs("Unity");
    }

    /**
     * Removes and returns the oldest activity started for a result, or null when there is none.
     */
    private IntentForResult nextStarted() {
        return shadowOf(agent).getNextStartedActivityForResult();
    }

    @Test
    public void startResumesWithTheAdContainersInThePlayerAndStopEndsTheGame() {
        // Being resumed sets the flag that SysService reads before notifying.
        assertTrue(SysService.isopen);
        UnityPlayer unityPlayer = player();
        assertSame(agent, UnityPlayer.currentActivity);
        // The player holds exactly the two ad containers Agent adds; their order is given below.
        assertEquals(2, unityPlayer.getChildCount());
        // the banner's bottom container, then the native-ad container over the player
        assertTrue(unityPlayer.getChildAt(0) instanceof FrameLayout);
        assertTrue(unityPlayer.getChildAt(1) instanceof LinearLayout);

        agent.Init("PGIAPManager", "OnPay");
        controller.pause();
        // Pausing clears the flag, which is what lets a due push be notified.
        assertFalse(SysService.isopen);
        controller.stop();
        assertTrue(logs("HMS").toString().contains("submitPlayerEvent GAMEEND"));
    }

    @Test
    public void initSignsInSilentlyAndBeginsTheGame() throws Exception {
        agent.Init("PGIAPManager", "OnPay");
        assertEquals("PGIAPManager", Agent.gameObjectForPay);
        // The signed-in id is a private static field, so it is read through reflection.
        assertNotNull(get(Agent.class, "currentAuthHuaweiId"));
        assertTrue(logs("HMS").toString().contains("submitPlayerEvent GAMEBEGIN"));
        // A silent sign-in that succeeds opens no sign-in screen.
        assertNull(nextStarted());
    }

    @Test
    public void failedSilentSignInOpensTheSignInScreenWhoseResultKeepsOnlyStatusZero() throws Exception {
        // Makes the next silent sign-in fail, so Init falls back to the sign-in screen, which uses
        // request code 3000.
        HuaweiIdAuthManager.setSilentSignInFailure(new ApiException(new Status(2001, "not signed in", null)));
        agent.Init("PGIAPManager", "OnPay");
        IntentForResult signIn = nextStarted();
        assertEquals(3000, signIn.requestCode);
        assertNull(get(Agent.class, "currentAuthHuaweiId"));

        // A missing result, an empty one, broken JSON and a status code of 1 must each leave the
        // id unset; only the status code 0 below sets it.
        for (String result : Arrays.asList(null, "", "{bad",
                "{\"status\":{\"statusCode\":1},\"huaweiId\":{\"displayName\":\"P\"}}")) {
            agent.onActivityResult(3000, Activity.RESULT_OK, new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", result));
            assertNull(result, get(Agent.class, "currentAuthHuaweiId"));
        }
        agent.onActivityResult(3000, Activity.RESULT_OK, new Intent().putExtra("HUAWEIID_SIGNIN_RESULT",
                "{\"status\":{\"statusCode\":0},\"huaweiId\":{\"displayName\":\"P\"}}"));
        assertNotNull(get(Agent.class, "currentAuthHuaweiId"));
    }

    @Test
    public void billingAsksIapForTheItemAndTheUnpaidSignatureIsRefused() {
        agent.Init("PGIAPManager", "OnPay");
        // Item "2" is requested with that product name and an amount of "10". Its signature check
        // then fails, so no pay screen opens and Unity gets nothing.
        agent.Billing("2");
        String request = logs("Agent").toString();
        assertTrue(request.contains("\"productName\":\"爱心大礼包\""));
        assertTrue(request.contains("\"amount\":\"10\""));
        assertTrue(request.contains("check sign failed"));
        assertNull(nextStarted());
        assertEquals(Collections.emptyList(), unity());
    }

    @Test
    public void payScreenResultsWithoutCodeOrWithABadSignatureFail() {
        agent.Init("PGIAPManager", "OnPay");
        agent.Billing("2");
        // 3002 is the pay screen's result code. A result without a returnCode and one whose
        // signature does not verify each send the same FAILED message for item 2.
        agent.onActivityResult(3002, Activity.RESULT_OK, new Intent());
        agent.onActivityResult(3002, Activity.RESULT_OK, new Intent().putExtra("returnCode", 0)
                .putExtra("inAppPurchaseData", "{\"productId\":\"2\"}").putExtra("inAppDataSignature", "c2ln"));
        assertEquals(Arrays.asList("PGIAPManager.OnPay: FAILED;;2;result:", "PGIAPManager.OnPay: FAILED;;2;result:"), unity());
    }

    @Test
    public void billingFailuresSignInAgainOrOpenTheProtocolScreenAndPayAgain() {
        agent.Init("PGIAPManager", "OnPay");
        // After this failure, Billing logs its sign-in step twice.
        IapClient.failNextRequest(60050);
        agent.Billing("2");
        assertEquals(2, Collections.frequency(logs("Agent"), "---signIn"));

        // The first Billing left the purchase flag set, and a set flag makes Billing return early,
        // as secondBillingUnderWayIsIgnored shows.
        Agent.beInPurchase = false;
        // This failure opens the protocol screen, request 3001, and billing waits; the signature
        // check only runs after that screen returns RESULT_OK.
        IapClient.failNextRequest(60055);
        agent.Billing("2");
        IntentForResult protocol = nextStarted();
        assertEquals(3001, protocol.requestCode);
        assertFalse(logs("Agent").contains("check sign failed"));
        shadowOf(agent).receiveResult(protocol.intent, Activity.RESULT_OK, null);
        assertTrue(logs("Agent").contains("check sign failed"));
    }

    @Test
    public void secondBillingUnderWayIsIgnored() {
        // No Init here. The second call arrives while the first is still under way and leaves no
        // Billing log at all.
        agent.Billing("2");
        agent.Billing("13");
        assertEquals(1, Collections.frequency(logs("Agent"), "------------Billing:2"));
        assertFalse(logs("Agent").contains("------------Billing:13"));
    }

    @Test
    public void replenishPayDeliversNoPurchaseWithABadSignature() {
        agent.Init("PGIAPManager", "OnPay");
        // An owned, unconsumed purchase of item 2 whose signature does not verify.
        IapClient.addOwnedPurchase("{\"purchaseToken\":\"t1\",\"purchaseState\":0,\"productId\":\"2\"}", "c2ln");
        agent.replenishPay();
        assertEquals(Collections.emptyList(), unity());
        IapClient iap = new IapClient();
        List<OwnedPurchasesResult> owned = new ArrayList<OwnedPurchasesResult>();
        iap.obtainOwnedPurchases(new OwnedPurchasesReq()).addOnSuccessListener(owned::add);
        // The purchase is still owned afterwards, so replenishPay did not consume it; the test
        // then consumes token t1 itself.
        assertEquals(1, owned.get(0).getInAppPurchaseDataList().size());
        ConsumeOwnedPurchaseReq consume = new ConsumeOwnedPurchaseReq();
        consume.setPurchaseToken("t1");
        iap.consumeOwnedPurchase(consume);
    }

    @Test
    public void exitGoesToUnityAndYDExitFinishes() {
        agent.InitExit("Game", "OnExit");
        // Exit sends an empty argument to the InitExit target, and only YDExit actually finishes
        // the activity.
        agent.Exit();
        assertEquals(Arrays.asList("Game.OnExit: "), unity());
        agent.YDExit();
        assertTrue(agent.isFinishing());
    }

    @Test
    public void appFactsComeFromThePackageAndItsMetaData() {
        // Version code 1 and channel "huawei" come from the package and its meta-data.
        assertEquals(1, agent.GetVersionCode());
        assertEquals("huawei", agent.GetChannelID());
        agent.SetPgPayChannel(2);
        assertFalse(agent.isSdkPay);
    }

    @Test
    public void openedPageReturnsToTheWebViewTarget() {
        agent.InitWebView("Web", "OnOpenURL");
        // Agent starts an ACTION_VIEW intent for the page. When that intent's result comes back,
        // Agent sends the opened URL itself to the WebView target.
        agent.OpenURL("https://example.org/a");
        IntentForResult page = nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.intent.getAction());
        shadowOf(agent).receiveResult(page.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("Web.OnOpenURL: https://example.org/a"), unity());
    }

    @Test
    public void duePushIsNotifiedOnlyWhenTheGameIsNotOpen() {
        // SetPushTime starts SysService with the time as a string "Push" extra and posts nothing
        // itself.
        agent.SetPushTime("5");
        Intent push = shadowOf(agent).getNextStartedService();
        assertEquals("5", push.getStringExtra("Push"));
        NotificationManager notifications = (NotificationManager) agent.getSystemService(Context.NOTIFICATION_SERVICE);

        // Started while Agent is resumed, so after five seconds nothing has been notified.
        Robolectric.buildService(SysService.class, push).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, shadowOf(notifications).size());

        // Agent is paused now, so the second start's check, due at five seconds, will notify; at
        // four seconds it has not fired yet.
        controller.pause();
        Robolectric.buildService(SysService.class, push).create().startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, shadowOf(notifications).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("BigHead2", shadowOf(notification).getContentTitle());
    }

    @Test
    public void playerPrefsKeepEachType() {
        // The static prefs keep each value under its own type. GetInt with a default returns that
        // default, 7, for an absent key.
        assertTrue(Agent.SetString("name", "a b"));
        Agent.SetInt("coins", 5);
        Agent.SetFloat("volume", 0.5f);
        Agent.SetBool("music", true);
        assertEquals("a b", Agent.GetString("name"));
        assertEquals(5, Agent.GetInt("coins"));
        assertEquals(0.5f, Agent.GetFloat("volume"), 0);
        assertTrue(Agent.GetBool("music"));
        assertEquals(7, Agent.GetInt("missing", 7));

        assertTrue(Agent.HasKey("coins"));
        Agent.DeleteKey("coins");
        assertFalse(Agent.HasKey("coins"));
        // DeleteAll also removes the keys that DeleteKey left, such as "name".
        Agent.DeleteAll();
        assertFalse(Agent.HasKey("name"));
    }

    @Test
    public void bannerShowsAndCloses() {
        agent.ShowBanner();
        ViewGroup banners = (ViewGroup) player().getChildAt(0);
        assertTrue(banners.getChildAt(0) instanceof PPSBannerView);
        // Order matters: Unity hears show before request.
        assertEquals(Arrays.asList("PGIAPManager.AdEvent: show:1", "PGIAPManager.AdEvent: request:1"), unity());
        agent.closeBannerAdv();
        assertEquals(0, banners.getChildCount());
    }

    @Test
    public void nativeAdShowsItsViewWhoseCloseButtonEmptiesTheContainer() {
        agent.ShowChapingAdv();
        ViewGroup container = nativeContainer();
        PPSNativeView ad = (PPSNativeView) container.getChildAt(0);
        assertEquals("Native ad m5pg2zytgl", ((TextView) ad.findViewById(R.id.native_ad_title)).getText().toString());
        assertTrue(unity().contains("PGIAPManager.AdEvent: show:4"));
        // The close button set up by NativeViewFactory empties the whole container, not just this
        // ad.
        ad.findViewById(R.id.native_ad_close).performClick();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void clickedNativeAdIsRemovedOnResume() {
        agent.ShowChapingAdv();
        ViewGroup container = nativeContainer();
        // A resume on its own keeps an unclicked ad; after a click, the next resume removes it.
        controller.pause().resume();
        assertEquals(1, container.getChildCount());
        container.getChildAt(0).performClick();
        controller.pause().resume();
        assertEquals(0, container.getChildCount());
    }

    private UnityPlayer player() {
        // The content view's first child is the UnityPlayer.
        return (UnityPlayer) ((ViewGroup) agent.findViewById(android.R.id.content)).getChildAt(0);
    }

    private ViewGroup nativeContainer() {
        return (ViewGroup) player().getChildAt(1);
    }

    @Test
    public void rewardVideoSucceedsToTheGivenTargetAndASecondCallWithinASecondIsDropped() {
        // The two calls come back to back, so the second falls within a second of the first and is
        // dropped. setUp zeroed lastClickTime, so the first call goes through. The list shows that
        // call's messages in the order they were sent.
        agent.ShowIncentiveVideoAdv("Game", "OnReward");
        agent.ShowIncentiveVideoAdv("Game", "OnReward");
        assertEquals(Arrays.asList("PGIAPManager.AdEvent: show:3", "Game.OnReward: SUCCESS",
                "PGIAPManager.AdEvent: click:3", "PGIAPManager.AdEvent: request:3"), unity());
    }

    @Test
    public void versionServerTipShowsOnlyForAnotherVersion() throws Exception {
        // The entry maps channel "huawei" to version 2.1 with a tip, so a build at 2.0 shows the
        // tip.
        assertEquals("Please update", versionTip("huawei=2.1|Please update"));
        // GetVersionName() is 2.0
        assertNull(versionTip("huawei=2.0|Same version"));
    }

    private String versionTip(String entry) throws Exception {
        // One "channel=version|tip" entry in a temporary properties file, which VersionServer
        // reads.
        File versions = File.createTempFile("versions", ".properties");
        FileOutputStream out = new FileOutputStream(versions);
        out.write(entry.getBytes("UTF-8"));
        out.close();
        // Port 0 lets the system choose a free port, which is then read back from the server's
        // address.
        HttpServer server = VersionServer.start(0, versions.getPath());
        try {
            System.setProperty("ConnToServer.url", "http://127.0.0.1:" + server.getAddress().getPort()
                    + "/2.0/manager_channel_name.php");
            // Counted before launch, so only this launch's answer ends the wait below.
            int answers = answers();
            launch();
            // Waits at most 100 × 50 ms, five seconds in all.
            for (int i = 0; i < 100 && answers() == answers; i++) {
                Thread.sleep(50);
            }
            // Runs the dialog that was posted from the request thread.
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // setUp's launch fails its check, so any dialog still showing came from this launch.
            if (dialog == null || !dialog.isShowing()) {
                return null;
            }
            dialog.dismiss();
            return shadowOf(dialog).getMessage().toString();
        } finally {
            // The server is stopped even when a wait or an assertion throws.
            server.stop(0);
        }
    }

    private static int answers() {
        // Splitting the joined messages on "answer" gives one piece more than the number of
        // occurrences: 1 with no answers, 2 after one. Only the growth matters.
        return logs("ConnToServer").toString().split("answer").length;
    }
}
