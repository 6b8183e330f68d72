/*
 * Asks a version server about this build off the main thread and, when the server names another
 * version, shows the server's tip in a dialog on the activity. The activity passed in must be an
 * Agent: RequestServer reads every query value from its getters, and the cast fails for any other
 * activity. The reply is fetched with a plain HTTP GET on a new thread, parsed as JSON and
 * compared with the version name. A failure at any step is only logged, under the same tag as a
 * successful answer.
 */
package pay.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.EvmeNex.Pay.Agent;
import com.EvmeNex.Utils.EvmeNexUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the version server which version is current for this channel, and shows the server's tip
 * when it is not this one.
 */
public class ConnToServer {
    /**
     * Code outside this class watches this tag to learn that the check has finished, whether it
     * succeeded or failed.
     */
    private static final String TAG = "ConnToServer";

    /**
     * Taken once, at construction, and never refreshed.
     */
    public boolean HasInternet;
    private Activity activity;

    public ConnToServer(Activity activity) {
        this.activity = activity;
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, which counts as no internet.
        HasInternet = info != null && info.isConnected();
    }

    /**
     * Asks at Agent's GetURL(true), or at the system property "ConnToServer.url" when it is set.
     */
    public void RequestServer() {
        final Agent agent = (Agent) activity;
        // GetURL(true) is called even when the property is set, because the default argument is
        // evaluated first. The tests set the property to send the check to a local server or a
        // closed port.
        String server = System.getProperty("ConnToServer.url", agent.GetURL(true));
        // Each value is URL-encoded as a query parameter; in the tests' build this gives
        // channel=huawei and version=2.0.
        final String url = Uri.parse(server).buildUpon()
                .appendQueryParameter("idg", agent.GetIDG())
                .appendQueryParameter("key", agent.GetKEY())
                .appendQueryParameter("channel", agent.GetChannelID())
                .appendQueryParameter("version", agent.GetVersionName())
                .appendQueryParameter("dbtype", agent.GetDBType())
                .appendQueryParameter("mobiletype", String.valueOf(agent.GetMobileType()))
                .build().toString();
        // Read here, on the calling thread, so the request thread has a plain string to compare
        // against.
        final String versionName = agent.GetVersionName();
        // Android rejects network access on the main thread, so the request runs on a new thread
        // and the dialog goes back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A body that is not a JSON object throws here and lands in the catch below.
                    JSONObject answer = new JSONObject(get(url));
                    EvmeNexUtils.Debug_e(TAG, "answer: " + answer);
                    // optString returns "" for a missing key. A reply without a version field
                    // therefore counts as a different version, and its tip may be empty.
                    final String tip = answer.optString("tip");
                    // With version name "2.0", an answer version of "2.1" shows the dialog, and
                    // "2.0" shows nothing.
                    if (!versionName.equals(answer.optString("version"))) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(activity).setMessage(tip)
                                        .setPositiveButton(android.R.string.ok, null).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Refused connections, timeouts, non-200 replies and bad JSON all end here,
                    // and Unity hears nothing of them.
                    EvmeNexUtils.Debug_e(TAG, "RequestServer failed: " + e);
                }
            }
        }).start();
    }

    /**
     * Connecting and reading may each wait up to 10 seconds. Any status other than 200 becomes an
     * exception, and the whole body is read into memory and decoded as UTF-8.
     */
    private static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Runs whether the body was read or an exception was thrown.
            conn.disconnect();
        }
    }
}
