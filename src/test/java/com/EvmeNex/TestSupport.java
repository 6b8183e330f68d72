/*
 * Reflection helpers for tests: set and get write and read static fields, private ones included,
 * and logs returns one tag's messages from Robolectric's log. resetSingletons uses set to clear
 * each cached instance and Agent's static sign-in, click and purchase state. It must run before an
 * activity is launched, as AgentTest.setUp does.
 */
package com.EvmeNex;

import com.EvmeNex.Log.ConnectNetTask.ConnectNetMessage;
import com.EvmeNex.Log.PushRelaxUtils;
import com.EvmeNex.Pay.Agent;
import com.EvmeNex.Pay.EvmeNexPay;
import com.EvmeNex.Pay.PayCompensate;
import com.EvmeNex.Utils.EvmeNexUtils;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The process-wide singletons keep the first test's context; each test starts without them.
 */
public class TestSupport {

    /**
     * A cleared EvmeNexUtils is rebuilt by its next getInstance call, with the context of the test
     * that makes that call.
     */
    public static void resetSingletons() throws Exception {
        set(PushRelaxUtils.class, "mPushRelaxUtils", null);
        set(EvmeNexUtils.class, "mEvmeNexUtils", null);
        set(ConnectNetMessage.class, "mConnectNetMessage", null);
        set(EvmeNexPay.class, "mEvmeNexPay", null);
        set(PayCompensate.class, "payCompensate", null);
        set(Agent.class, "currentAuthHuaweiId", null);
        set(Agent.class, "lastClickTime", 0L);
        // These fields are public, so no reflection is needed.
        Agent.playerPrefs = null;
        Agent.beInPurchase = false;
    }

    public static void set(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField only finds fields declared on that class itself and throws
        // NoSuchFieldException for a wrong name; a null target works because each field used is
        // static.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static Object get(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * The messages of a tag, in order.
     */
    public static List<String> logs(String tag) {
        // Empty when nothing was logged under the tag.
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
