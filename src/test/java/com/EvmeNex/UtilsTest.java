/*
 * Checks, under Robolectric, what the game's pay and log helpers are expected to return: item
 * lookup and error reporting in EvmeNexPay, replay of saved orders by PayCompensate, signature
 * refusal in IAPSupport, Base64 round trips, and the preference, config, channel, APK-entry,
 * network and device readings of PushRelaxUtils and ConnectNetMessage. setUp runs before each test
 * and builds a resumed Activity for the pay classes plus the PushRelaxUtils instance bound to the
 * Robolectric application. Several tests change that application's shadows (package meta-data,
 * source dir, wifi, telephony) to steer which branch the code under test takes.
 */
package com.EvmeNex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.EvmeNex.Log.ConnectNetTask.ConnectNetMessage;
import com.EvmeNex.Log.PushRelaxUtils;
import com.EvmeNex.Pay.Base64Util;
import com.EvmeNex.Pay.EvmeNexPay;
import com.EvmeNex.Pay.IAPSupport;
import com.EvmeNex.Pay.IPayListener;
import com.EvmeNex.Pay.PayBean;
import com.EvmeNex.Pay.PayCompensate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private Application app;
    private Activity activity;
    private PushRelaxUtils utils;

    @Before
    public void setUp() throws Exception {
        // Runs before any getInstance in the test, so the instances asked for below are built
        // against this test's Robolectric application; the APK channel test calls it again for the
        // same reason.
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        // setup() drives the activity through create, start and resume, so the pay classes get a
        // fully started Activity rather than the bare application.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        utils = PushRelaxUtils.getInstance(app);
    }

    @Test
    public void evmeNexPayFindsItemsAndAnUnknownIdIsAnError() {
        EvmeNexPay pay = EvmeNexPay.getInstance(activity);
        assertEquals("复活", pay.GetPayBeanByPayID("13").getPayName());
        final List<String> results = new ArrayList<String>();
        pay.Pay("999", new IPayListener() {
            @Override
            public void paySuccess(PayBean payBean) {
                results.add("success");
            }

            @Override
            public void payError(PayBean payBean, String error) {
                results.add(payBean + ":" + error);
            }
        });
        // Expects payError exactly once with a null PayBean and an empty message. Concatenating a
        // null reference gives "null", so the entry reads "null:", and no "success" entry appears.
        assertEquals(Arrays.asList("null:"), results);
    }

    @Test
    public void payCompensateReplaysTheSavedOrdersLeftInOrder() throws Exception {
        // The list is synchronized because the callbacks may arrive off the test thread while
        // await blocks.
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        // The count of 2 matches the two CheckAndWork calls, each expected to end with one
        // onCompensateEnd.
        final CountDownLatch end = new CountDownLatch(2);
        PayCompensate.PayCompensateListener listener = new PayCompensate.PayCompensateListener() {
            @Override
            public void onCompensateStay(String g, int restTimes) {
                events.add(restTimes + " " + g);
            }

            @Override
            public void onCompensateEnd(int err, String msg) {
                events.add("end " + err);
                end.countDown();
            }
        };
        PayCompensate compensate = PayCompensate.getInstance(activity);
        // This first pass runs before any order is saved and is expected to end with err -1 and no
        // replays.
        compensate.CheckAndWork(listener);
        PayCompensate.SaveOrder(activity, "o1", "2", "10");
        PayCompensate.SaveOrder(activity, "o2", "13", "200");
        PayCompensate.SaveOrder(activity, "o3", "14", "400");
        PayCompensate.RemoveOrder(activity, "o2", "13", "200");
        // o2 was removed, so only o1 then o3 are expected, in save order, with restTimes values 1
        // and 2, then end 0.
        compensate.CheckAndWork(listener);
        // Bounds the wait to 5 seconds so a missing callback fails the test instead of hanging it.
        assertTrue(end.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("end -1",
                "1 {\"orderid\":\"o1\",\"itemid\":\"2\",\"price\":\"10\"}",
                "2 {\"orderid\":\"o3\",\"itemid\":\"14\",\"price\":\"400\"}",
                "end 0"), events);
    }

    @Test
    public void iapSupportRefusesABadSignature() {
        // An arbitrary short Base64 string is passed as the signature, and doCheck is expected to
        // reject it.
        assertFalse(IAPSupport.doCheck("{\"productId\":\"2\"}", "c2ln"));
    }

    @Test
    public void base64RoundTripsWithPadding() {
        String[] encoded = {"AQ==", "AQI=", "AQID"};
        // Covers each padding case. n=1 encodes {1} as "AQ==" with two pads, n=2 encodes {1,2} as
        // "AQI=" with one pad, and n=3 encodes {1,2,3} as "AQID" with none. Each string must also
        // decode back to the same bytes.
        for (int n = 1; n <= 3; n++) {
            byte[] bytes = Arrays.copyOf(new byte[]{1, 2, 3}, n);
            assertEquals(encoded[n - 1], Base64Util.encode(bytes));
            assertArrayEquals(bytes, Base64Util.decode(encoded[n - 1]));
        }
    }

    @Test
    public void pushRelaxUtilsReadsPrefsFilesAndChannels() {
        utils.commit("count", 3);
        assertEquals(3, utils.getIntValueFromSp("count", 0));
        // "abc" is the standard MD5 test vector, so this pins lowercase hex output with no dropped
        // leading zeros.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", utils.md5("abc"));
        assertEquals("3003", utils.getChannel());
        assertEquals("300", utils.getPGPayInfo("mmiap.xml").get("appid"));
        // The one-argument form is expected to find no value for "channel", while the no-argument
        // form below reads the manifest's channel.
        assertNull(utils.getConfigChannel("channel"));

        assertEquals("huawei", utils.getConfigChannel());
        // Clearing the package's meta-data through the shadow package manager makes the
        // no-argument lookup fall back to "unknown".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        assertEquals("unknown", utils.getConfigChannel());
    }

    @Test
    public void tdAppChannelComesFromTheApksChannelEntry() throws Exception {
        // An APK with no channel entry is expected to yield the default "10001000".
        app.getApplicationInfo().sourceDir = apk("assets/a.txt").getPath();
        assertEquals("10001000", utils.GetTDAppChannel());
        TestSupport.resetSingletons();
        app.getApplicationInfo().sourceDir = apk("META-INF/channel_abc_123").getPath();
        // A fresh instance is used after the reset so this lookup reads the new sourceDir. The
        // entry META-INF/channel_abc_123 is expected to give "abc123".
        assertEquals("abc123", PushRelaxUtils.getInstance(app).GetTDAppChannel());
    }

    /**
     * Writes a temporary zip whose only content is one empty entry with the given name; the tests
     * point sourceDir at it as the app's APK.
     */
    private File apk(String entry) throws Exception {
        File apk = File.createTempFile("app", ".apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry(entry));
        zip.closeEntry();
        zip.close();
        return apk;
    }

    @Test
    public void networkTypeIsWifiOrTheMobileType() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(info).setMacAddress("02:00:00:00:00:01");
        shadowOf(wifi).setConnectionInfo(info);
        // With wifi enabled and a connection info set, the network type is expected to be "WIFI"
        // and the MAC address to come from that info.
        wifi.setWifiEnabled(true);
        assertEquals("WIFI", utils.getPhoneUseNetWorkType());
        assertEquals("02:00:00:00:00:01", utils.getLocalMacAddress());

        wifi.setWifiEnabled(false);
        // READ_PHONE_STATE is granted before the mobile branch so the telephony network type can
        // be read.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals("EDGE", utils.getPhoneUseNetWorkType());
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // LTE (constant 13) has no name in the utility's mapping, so it is expected as "UNKNOW"
        // followed by the raw number.
        assertEquals("UNKNOW13", utils.getPhoneUseNetWorkType());
    }

    @Test
    public void connectNetMessageSnapshotsTheDeviceAndApp() {
        ConnectNetMessage message = ConnectNetMessage.getInstance(app);
        assertEquals("2.0", message.getVersionName());
        assertEquals("com.EvmeNex.BigHead2.Egame", message.getPackageName());
        assertEquals("BigHead2", message.getAppName());
        assertEquals("huawei", message.getChannel());
        // Only the shape is checked, two integers joined by "*" such as "480*800", because the
        // screen size depends on the Robolectric device.
        assertTrue(message.getDesity().matches("\\d+\\*\\d+"));
        assertTrue(message.GetTotalMemory() != null && message.GetAvailMemory() != null);
    }
}
