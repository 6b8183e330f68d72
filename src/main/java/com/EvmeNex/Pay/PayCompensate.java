/*
 * Keeps a list of pending orders in a private preferences file and replays them to a listener.
 * SaveOrder appends an order, built as a JSON object and stored as its string, to the saved JSON
 * array, and RemoveOrder deletes a matching string. CheckAndWork reloads the array and, on a new
 * thread, reports each entry in order and then a final end event. The singleton keeps the Activity
 * from its first creation, and each CheckAndWork resets its cursor and listener.
 */
package com.EvmeNex.Pay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.EvmeNex.Utils.EvmeNexUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayCompensate {
	/**
	 * Index of the next stored order to report; init sets it back to zero.
	 */
	private int time;
	private Activity activity;
	private PayCompensateListener listener;
	private JSONArray orders;

	/**
	 * The preferences file, and the key in it that holds the JSON array of order strings.
	 */
	private static final String PREFS_FILE = "BigHead2";
	private static final String ORDERS_KEY = "ids";
	private SharedPreferences sp;
	/**
	 * Static, so it holds the string read by the latest init, shared by every use of the class.
	 */
	private static String ordersString;

	private static final String TAG = "PayCompensate";

	private static PayCompensate payCompensate = null;

	public static PayCompensate getInstance(Activity activity) {
		if (payCompensate == null) {
			payCompensate = new PayCompensate(activity);
		}
		return payCompensate;
	}

	private PayCompensate(Activity activity) {
		this.activity = activity;
	}

	private void init() {
		time = 0;
		sp = activity.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		ordersString = sp.getString(ORDERS_KEY, "");
		try {
			orders = new JSONArray(ordersString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * init must run first, since work reads orders and time. With nothing stored and a listener
	 * set, onCompensateEnd(-1, ...) is sent and no thread starts.
	 */
	public void CheckAndWork(PayCompensateListener l) {
		init();

		this.listener = l;

		if (ordersString.equals("")) {
			if (this.listener != null) {
				this.listener.onCompensateEnd(-1, "\ufffd\ufffd\ufffd\ufffd\u04aa\ufffd\ufffd\ufffd\ufffd");
				return;
			}
		}

		doAndWork();
	}

	private void doAndWork() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				work();
			}
		}).start();
	}

	/**
	 * Recurses once per stored entry on the background thread, so listener callbacks arrive off
	 * the main thread. With two entries it sends onCompensateStay(first, 1), then
	 * onCompensateStay(second, 2), then onCompensateEnd(0, ...).
	 */
	private void work() {
		EvmeNexUtils.Debug_e(TAG, "length:" + orders.length() + "||" + time);
		if (orders.length() > time) {
			String s = null;
			try {
				s = orders.getString(time);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// restTimes is the 1-based position of the entry just read.
			int restTimes = ++time;
			if (this.listener != null) {
				this.listener.onCompensateStay(s, restTimes);
			}
			work();
		} else {
			if (this.listener != null) {
				this.listener.onCompensateEnd(0, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			}
		}

	}

	/**
	 * 保存订单号
	 * 
	 * @param activity
	 * @param orderId
	 */
	public static void SaveOrder(Activity activity, String orderId, String itemId, String price) {
		SharedPreferences sp = activity.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		String idString = sp.getString(ORDERS_KEY, "");

		SharedPreferences.Editor editor = sp.edit();
		JSONArray j = null;
		try {
			// Stored text that does not parse, including the empty default, starts a fresh array,
			// so the first save works on an empty file.
			j = new JSONArray(idString);
		} catch (JSONException e) {
			j = new JSONArray();
			e.printStackTrace();
		}
		try {
			JSONObject tmpObj = new JSONObject();
			tmpObj.put("orderid", orderId);
			tmpObj.put("itemid", itemId);
			tmpObj.put("price", price);
			// Each entry is stored as a string, not as a nested object, so RemoveOrder can match
			// entries by plain string equality.
			j.put(tmpObj.toString());
			String idsNew = j.toString();
			EvmeNexUtils.Debug_e(TAG, "---new---:" + idsNew);
			editor.putString(ORDERS_KEY, idsNew);
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the object with the same three keys, put in the same order as SaveOrder, so its
	 * string form can match a stored entry.
	 */
	public static void RemoveOrder(Activity activity, String orderId, String itemId, String price) {
		JSONObject tmpObj = new JSONObject();
		try {
			tmpObj.put("orderid", orderId);
			tmpObj.put("itemid", itemId);
			tmpObj.put("price", price);

			RemoveOrder(activity, tmpObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void RemoveOrder(Activity activity, String order) {
		try {
			SharedPreferences sp = activity.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
			String idString = sp.getString(ORDERS_KEY, "");

			JSONArray j = new JSONArray(idString);
			int size = j.length();
			// Scans from the end and stops at the first match, so with duplicates only the latest
			// one is removed.
			for (int i = size - 1; i >= 0; i--) {
				if (j.getString(i).equals(order)) {
					// JSONArray.remove exists only from API level 19, so on older devices the
					// array is written back with the entry still in it.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						j.remove(i);
					}
					break;
				}
			}
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(ORDERS_KEY, j.toString());
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface PayCompensateListener {
		public void onCompensateStay(String order, int restTimes);

		public void onCompensateEnd(int err, String msg);
	}
}
