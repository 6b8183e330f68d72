/*
 * A lazily created singleton that wraps one Context and answers app, device and config questions:
 * version and meta-data channels, screen size, network type, memory, MD5 hashing and key/value
 * parsing of bundled XML files. The constructor opens the private "shared_file" SharedPreferences
 * and keeps one editor, so the commit and get helpers work right after getInstance, and initSp can
 * repoint them to another file. The first Context passed in is kept and later arguments are
 * ignored. Several lookups catch failures and return a default ("unknown", "1.0", 0, "" or an
 * empty map) instead of throwing.
 */
package com.EvmeNex.Log;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.WindowManager;

import com.EvmeNex.Utils.EvmeNexUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;

public class PushRelaxUtils {
	private static PushRelaxUtils mPushRelaxUtils;
	private Context mContext;
	/**
	 * Cache of telephony network type ids to names, filled on the first getPhoneUseNetWorkType
	 * call that finds wifi off and reused afterwards.
	 */
	private Hashtable<Integer, String> map = null;
	private SharedPreferences sharedPreferences;
	/**
	 * One editor shared by all commit overloads; each call writes its single key and commits it
	 * synchronously.
	 */
	private SharedPreferences.Editor editor;

	private static final String TAG = "Utils";

	/**
	 * Private, so getInstance is the only way to create it and the preferences file is opened
	 * exactly once per instance.
	 */
	private PushRelaxUtils(Context context) {
		this.mContext = context;
		initSp("shared_file");
	}

	public static PushRelaxUtils getInstance(Context context) {
		// The null check means the Context from the first call is the one used for every later
		// lookup.
		if (mPushRelaxUtils == null) {
			mPushRelaxUtils = new PushRelaxUtils(context);
		}

		return mPushRelaxUtils;
	}

	/**
	 * Reads the "UUChannelId" meta-data value, or "unknown" if it is missing.
	 */
	public String getUUChannel() {

		String channelId = "";
		try {
			PackageManager pm = mContext.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(
					mContext.getPackageName(), PackageManager.GET_META_DATA);

			String key = "UUChannelId";
			// If the manifest declares no meta-data, metaData is null and the resulting exception
			// is caught below, so the method still returns "unknown".
			Object value = appInfo.metaData.get(key);

			if (value != null) {
				channelId = value.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (channelId == null || channelId.equals("")) {
			channelId = "unknown";
		}
		EvmeNexUtils.Debug_e(TAG, "UUChannel:" + channelId);
		return channelId;
	}

	public void initSp(String sharedFileName) {
		sharedPreferences = mContext.getSharedPreferences(sharedFileName, Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	public void commit(String key, String value) {
		// The boolean result of commit is ignored, so a failed write is not reported to the
		// caller.
		editor.putString(key, value).commit();
	}

	public void commit(String key, boolean value) {
		editor.putBoolean(key, value).commit();
	}

	public void commit(String key, int value) {
		editor.putInt(key, value).commit();
	}

	public void commit(String key, long value) {
		editor.putLong(key, value).commit();
	}

	public boolean getBooleanValueFromSp(String key, boolean defValue) {
		return sharedPreferences.getBoolean(key, defValue);
	}

	public String getStringValueFromSp(String key, String defValue) {
		return sharedPreferences.getString(key, defValue);
	}

	public int getIntValueFromSp(String key, int defValue) {
		return sharedPreferences.getInt(key, defValue);
	}

	public long getLongValueFromSp(String key, long defValue) {
		return sharedPreferences.getLong(key, defValue);
	}

	public void removeSpValueByKey(String key) {
		// Uses a fresh editor instead of the shared one, but it writes to the same preferences
		// file.
		sharedPreferences.edit().remove(key).commit();
	}

	/**
	 * Screen size as "width*height" in pixels.
	 */
	public String getDensity() {

		// Each getPhoneScreen call queries the display again, so width and height come from two
		// separate metric reads.
		return new StringBuffer().append(getPhoneScreen().widthPixels)
				.append("*").append(getPhoneScreen().heightPixels).toString();
	}

	public String getPhoneAppVersion() {
		PackageManager pm = mContext.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			// Any package lookup failure yields "1.0", just as getPhoneAppVersionCode below yields
			// 0.
			return "1.0";
		}
	}

	public int getPhoneAppVersionCode() {
		PackageManager pm = mContext.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), 0);
			return info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	public DisplayMetrics getPhoneScreen() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);

		return dm;
	}

	/**
	 * Network type name: "WIFI" when wifi is connected, otherwise the mobile
	 * network type.
	 */
	public String getPhoneUseNetWorkType() {
		// Goes through the static instance rather than this, which is the same object once
		// getInstance has run.
		if (mPushRelaxUtils.isPhoneCurrWifiOpen()) {
			return "WIFI";
		}

		if (map == null) {
			map = new Hashtable<Integer, String>();
			map.put(TelephonyManager.NETWORK_TYPE_CDMA, "CDMA");
			map.put(TelephonyManager.NETWORK_TYPE_EDGE, "EDGE");
			map.put(TelephonyManager.NETWORK_TYPE_EVDO_0, "EVDO_0");
			map.put(TelephonyManager.NETWORK_TYPE_EVDO_A, "EVDO_A");
			map.put(TelephonyManager.NETWORK_TYPE_GPRS, "GPRS");
			map.put(TelephonyManager.NETWORK_TYPE_HSDPA, "HSDPA");
			map.put(TelephonyManager.NETWORK_TYPE_HSPA, "HSPA");
			map.put(TelephonyManager.NETWORK_TYPE_HSUPA, "HSUPA");
			map.put(TelephonyManager.NETWORK_TYPE_IDEN, "IDEN");
			map.put(TelephonyManager.NETWORK_TYPE_UMTS, "UMTS");
			map.put(TelephonyManager.NETWORK_TYPE_UNKNOWN, "UNKNOW");
		}
		Integer typeid = Integer
				.valueOf(((TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getNetworkType());
		if (map.containsKey(typeid)) {
			return map.get(typeid);
		} else {
			// Ids missing from the map get the raw number appended; for example LTE, id 13, gives
			// "UNKNOW13".
			return "UNKNOW" + typeid;
		}
	}

	/**
	 * Total memory, read from the first line of /proc/meminfo (value in kB).
	 */
	public String getTotalMemory() {
		long mTotal = 0;
		String path = "/proc/meminfo";
		String content;
		try {
			FileReader fr = new FileReader(path);
			BufferedReader br = new BufferedReader(fr, 8192);
			// The first line has the form "MemTotal:   3882000 kB"; splitting on whitespace gives
			// ["MemTotal:", "3882000", "kB"], so index 1 is the size in kB.
			content = br.readLine();

			content = content.split("\\s+")[1];

			// The 1024L factor makes the product a long: 3882000 * 1024 = 3975168000 bytes, which
			// would overflow an int.
			mTotal = Integer.valueOf(content) * 1024L;
			br.close();
		} catch (IOException e) {

		}

		// When reading the file fails, mTotal stays 0 and the formatted size is zero.
		return Formatter.formatFileSize(mContext, mTotal);
	}

	public String getAvailMemory() {
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		// availMem is a byte count, so the result is a human-readable size string like the total
		// above.
		return Formatter.formatFileSize(mContext, info.availMem);
	}

	/**
	 * Lowercase hex MD5 of the UTF-8 bytes of the string.
	 */
	public String md5(String s) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			byte[] strTemp = s.getBytes("UTF-8");

			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			int j = md.length;
			// MD5 gives 16 bytes, so the hex string is always 32 characters.
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// Takes the high nibble, then the low nibble below; sign extension from the shift
				// is masked off, so byte 0xAB (-85) gives 'a' then 'b'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
	}

	/**
	 * Text of the first "channel" element in mmiap.xml, or "" if none.
	 */
	public String getChannel() {
		// Read through the class loader as a classpath resource, not from assets; a missing file
		// or a parse error is caught and "" is returned.
		InputStream is = mContext.getClass().getClassLoader()
				.getResourceAsStream("mmiap.xml");
		XmlPullParser parser = Xml.newPullParser();

		try {
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG
						&& parser.getName().equals("channel")) {
					// Returns on the first match; the finally block still closes the stream.
					return parser.nextText();
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(is);
		}
		return "";
	}

	/**
	 * Reads the "ServerChannelId" meta-data value, or "unknown" if it is missing.
	 */
	public String getConfigChannel() {
		String channelId = "";
		try {
			PackageManager pm = mContext.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(
					mContext.getPackageName(), PackageManager.GET_META_DATA);

			String key = "ServerChannelId";
			Object value = appInfo.metaData.get(key);

			if (value != null) {
				channelId = value.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (channelId == null || channelId.equals("")) {
			channelId = "unknown";
		}
		EvmeNexUtils.Debug_e(TAG, "CHANNEL:" + channelId);
		return channelId;
	}

	public String getConfigChannel(String Key) {
		// Reads assets/pgconfig.xml on every call and returns null when the key is absent or the
		// file cannot be opened.
		HashMap<String, String> config = getPGPayInfoFromAsset("pgconfig.xml");
		String channelId = config.get(Key);
		return channelId;
	}

	/**
	 * Channel id followed by device zip, "1000" each by default.
	 */
	public String GetTDAppChannel() {
		String[] retZip = EvmeNexUtils.getInstance(mContext)
				.gainChannelDeviceZip();

		String channelId = "1000";
		String deviceZip = "1000";
		// When gainChannelDeviceZip returns null, the result is "10001000"; otherwise it uses the
		// first two array entries.
		if (null != retZip) {
			channelId = retZip[0];
			deviceZip = retZip[1];
		}

		return channelId + deviceZip;
	}

	/**
	 * Maps each element name of a classpath XML file to its text content.
	 */
	public HashMap<String, String> getPGPayInfo(String fileName) {
		// Each START_TAG sets the pending key, and the next non-empty TEXT event is stored under
		// it before the key is cleared. Whitespace after a parent tag also counts as text, so in
		// <config>\n<a>x</a></config> config maps to the newline and a maps to "x". A repeated
		// element name overwrites its earlier value.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		String key = null;
		InputStream is = mContext.getClass().getClassLoader()
				.getResourceAsStream(fileName);
		XmlPullParser parser = Xml.newPullParser();

		try {
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					key = parser.getName();
					break;
				case XmlPullParser.TEXT:
					if (key == null || key.equals("")) {
						break;
					}
					if (parser.getText() == null || parser.getText().equals("")) {
						break;
					}
					hashMap.put(key, parser.getText());
					key = null;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(is);
		}

		return hashMap;
	}

	/**
	 * Maps each element name of an XML file in assets to its text content.
	 */
	public HashMap<String, String> getPGPayInfoFromAsset(String fileName) {
		HashMap<String, String> hashMap = new HashMap<String, String>();

		String key = null;
		InputStream is;
		try {
			is = mContext.getAssets().open(fileName);
		} catch (IOException e1) {
			// A missing or unreadable asset gives an empty map rather than an exception.
			return hashMap;
		}
		XmlPullParser parser = Xml.newPullParser();

		try {
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					key = parser.getName();
					break;
				case XmlPullParser.TEXT:
					if (key == null || key.equals("")) {
						break;
					}
					if (parser.getText() == null || parser.getText().equals("")) {
						break;
					}
					hashMap.put(key, parser.getText());
					key = null;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(is);
		}

		return hashMap;
	}

	/**
	 * Accepts null and swallows close failures, so callers can use it in finally blocks whether or
	 * not the stream opened.
	 */
	private static void closeQuietly(InputStream is) {
		if (is == null) {
			return;
		}
		try {
			is.close();
		} catch (IOException e) {
		}
	}

	/**
	 * True when wifi is enabled and has an IP address.
	 */
	public boolean isPhoneCurrWifiOpen() {
		WifiManager wifiManager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = null;
		try{
		// If getConnectionInfo throws, info stays null and is treated as IP address 0 below.
		info = wifiManager.getConnectionInfo();
		}catch (Exception e) {
		}

		int ipAddress = info == null ? 0 : info.getIpAddress();
		// Both conditions must hold; wifi that is switched on but not connected reports IP 0, so
		// the result is false.
		return wifiManager.isWifiEnabled() && ipAddress != 0;
	}

	/**
	 * Get the mac address
	 * 
	 * @return
	 */
	public String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
}
