package com.EvmeNex.Plugins;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens pages for Unity and hands their return to the listener. Process-wide singleton; the
 * listener is the latest one passed, so a recreated activity gets the results.
 */
public class PGPluginsController {
    // Kept apart from Agent's 3000-3002.
    private static final int OPEN_URL_INTENT = 3100;

    private static PGPluginsController mPGPluginsController;
    private IPluginsListener listener;

    public String callback_Target;
    public String callback_Method;
    public String callback_Result;
    public String url_open;

    /**
     * Each call replaces the listener, even on an existing instance, so only the latest caller
     * receives results.
     */
    public static PGPluginsController getInstance(IPluginsListener listener) {
        if (mPGPluginsController == null) {
            mPGPluginsController = new PGPluginsController();
        }
        mPGPluginsController.listener = listener;
        return mPGPluginsController;
    }

    public void OpenURL(Activity activity, String url) {
        // Throws ActivityNotFoundException when no app handles the URL.
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), OPEN_URL_INTENT);
    }

    /**
     * Gets every result of the activity; only its own request code is handled.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored: a cancelled page still reaches the listener.
        if (requestCode != OPEN_URL_INTENT) {
            return;
        }
        // Nothing is read from data; the result stays null unless url_open was set before the page
        // returns.
        callback_Result = url_open;
        listener.OnOpenURL_Result(callback_Result);
    }
}
