/*
 * Holds one shared payment front end per process, tied to the Activity passed on first use. It
 * owns a fixed catalogue of purchasable items. When Pay is called, it looks the item up by ID and
 * records it in static CURRENTPAYBEAN, then either reports success at once when
 * PushConstant.isPayFree is set or hands the purchase to the payBase delegate. Lifecycle calls,
 * More, Exit and music queries are forwarded to payBase unchanged.
 */
package com.EvmeNex.Pay;

import android.app.Activity;

import com.EvmeNex.Log.PushConstant;

import java.util.ArrayList;

public class EvmeNexPay {

    public final static String Channel = "TestChannel";
    /**
     * Every Pay call sets this, to null when the ID is unknown, so it reflects the latest request.
     */
    public static PayBean CURRENTPAYBEAN;
    public static String ORDERID;
    public static boolean PayCtrl;

    private final static String TAG = "EvmeNexPay";

    public ArrayList<PayBean> payBeans = null;
    private PayBase payBase;
    private Activity gContext;
    private static EvmeNexPay mEvmeNexPay;

    private static int initPayType = -1;


    /**
     * Builds the 16-item list on the first call and returns the same list afterwards; each entry
     * uses the ten-argument PayBean constructor, with "" for unused codes.
     */
    public ArrayList<PayBean> getPayBeans() {
        if (payBeans == null) {
            payBeans = new ArrayList<PayBean>();
            payBeans.add(new PayBean("1", "免费礼包", "200", "001", "002", "5139351", "", "", "", "00"));

            payBeans.add(new PayBean("2", "爱心大礼包", "10", "001", "001", "TOOL1", "", "", "1", "31"));
            payBeans.add(new PayBean("13", "复活", "200", "002", "002", "TOOL2", "", "", "2", "34"));
            payBeans.add(new PayBean("14", "超级复活", "400", "003", "003", "TOOL3", "", "", "3", "35"));
            payBeans.add(new PayBean("12", "齐天大圣礼包", "2000", "020", "020", "TOOL20", "", "9", "", "36"));
            payBeans.add(new PayBean("15", "一键满级", "1200", "004", "004", "TOOL4", "", "", "4", "38"));
            payBeans.add(new PayBean("9", "20棒棒糖", "500", "005", "005", "TOOL5", "", "", "5", "45"));
            payBeans.add(new PayBean("10", "100棒棒糖", "1500", "006", "006", "TOOL6", "", "", "6", "46"));
            payBeans.add(new PayBean("11", "150棒棒糖", "2000", "007", "007", "TOOL7", "", "", "7", "47"));
            payBeans.add(new PayBean("17", "250棒棒糖", "3000", "008", "008", "TOOL8", "", "", "8", "48"));
            payBeans.add(new PayBean("231", "黄金VIP", "800", "017", "017", "TOOL17", "", "", "13", "49"));
            payBeans.add(new PayBean("232", "白金VIP", "800", "018", "018", "TOOL18", "", "", "14", "49"));
            payBeans.add(new PayBean("233", "钻石VIP", "800", "019", "019", "TOOL19", "", "", "15", "49"));
            payBeans.add(new PayBean("250", "新年大礼", "200", "023", "023", "TOOL23", "", "", "12", "49"));
            payBeans.add(new PayBean("251", "男神大礼包", "1800", "022", "022", "TOOL22", "", "", "11", "49"));
            payBeans.add(new PayBean("252", "女神大礼包", "1500", "021", "021", "TOOL21", "", "", "10", "49"));

        }
        return payBeans;
    }

    private EvmeNexPay(Activity activity) {
        gContext = activity;
    }

    /**
     * Only the first call's Activity is kept; later arguments are ignored once the instance
     * exists.
     */
    public static EvmeNexPay getInstance(Activity activity) {
        if (mEvmeNexPay == null) {
            mEvmeNexPay = new EvmeNexPay(activity);
        }
        return mEvmeNexPay;
    }


    public void Pay(String id, IPayListener listener) {
        System.out.println("------ORDERID" + EvmeNexPay.ORDERID);

        CURRENTPAYBEAN = GetPayBeanByPayID(id);
        // An unknown ID reports payError with a null bean and an empty message, and payBase is
        // never reached.
        if (CURRENTPAYBEAN == null) {
            listener.payError(null, "");
            return;
        }
        // When the free-pay flag is set, success is reported with the bean found above and payBase
        // is skipped.
        if (PushConstant.isPayFree) {
            listener.paySuccess(CURRENTPAYBEAN);
        } else {
            payBase.pay(listener);
        }

    }

    public void onPause() {
        payBase.onPause();
    }

    public void onResume() {
        payBase.onResume();
    }

    public void onDestroy() {
        payBase.onDestroy();

    }

    public void More() {
        payBase.More();
    }

    public void Exit() {
        payBase.Exit();
    }

    public int isMusicEnabled() {
        return payBase.isMusicEnabled();
    }

    /**
     * Does a linear scan and returns the first bean whose payID equals id. Null entries are
     * skipped, and a null or unmatched id gives null; for example "13" returns the "复活" entry.
     */
    public PayBean GetPayBeanByPayID(String id) {
        if (getPayBeans() == null || getPayBeans().size() == 0) {
            return null;
        }

        for (int i = 0; i < getPayBeans().size(); i++) {
            PayBean payBean = getPayBeans().get(i);
            if (payBean == null) {
                continue;
            }
            if (payBean.getPayID().equals(id)) {
                return payBean;
            }
        }
        return null;
    }
}
