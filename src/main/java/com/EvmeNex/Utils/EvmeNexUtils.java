package com.EvmeNex.Utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Process-wide singleton holding the first Context it is given, as PushRelaxUtils does.
 */
public class EvmeNexUtils {
    private static EvmeNexUtils mEvmeNexUtils;
    private Context mContext;

    private static final String TAG = "EvmeNexUtils";
    private static final String CHANNEL_ENTRY = "META-INF/channel_";

    private EvmeNexUtils(Context context) {
        this.mContext = context;
    }

    /**
     * A context passed after the first one is ignored, even when it is a different one.
     */
    public static EvmeNexUtils getInstance(Context context) {
        if (mEvmeNexUtils == null) {
            mEvmeNexUtils = new EvmeNexUtils(context);
        }
        return mEvmeNexUtils;
    }

    /**
     * Every message is logged at error level.
     */
    public static void Debug_e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Resource id of that name and type in the app's package, or 0 if there is none.
     */
    public int getResources(String name, String type) {
        // Looked up by name at run time. Using the 0 returned for a missing name as an id fails.
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }

    /**
     * {channelId, deviceZip} from the first entry of the app's own APK named
     * "META-INF/channel_<channelId>_<deviceZip>"; null when there is none or the APK can't be read.
     */
    public String[] gainChannelDeviceZip() {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(mContext.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(CHANNEL_ENTRY)) {
                    // The limit of 2 keeps later underscores in deviceZip:
                    // "META-INF/channel_huawei_a_b" gives {"huawei", "a_b"}. An entry with no
                    // underscore after the prefix is skipped.
                    String[] parts = name.substring(CHANNEL_ENTRY.length()).split("_", 2);
                    if (parts.length == 2) {
                        // Returning from inside the try still runs the finally block, which closes
                        // the file.
                        return parts;
                    }
                }
            }
        } catch (IOException e) {
            Debug_e(TAG, "gainChannelDeviceZip: " + e);
        } finally {
            if (zipFile != null) {
                try {
                    // A failed close is ignored, because the result is already decided.
                    zipFile.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }
}
