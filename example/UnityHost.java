/*
 * Launches Agent under Robolectric the way a launcher intent does, lets its background version
 * check answer, then runs each call from the "calls" property against Agent through reflection and
 * prints the outcome. After launch and after every call, report prints the "Unity" log lines added
 * since the last report, any activity started for a result, and any alert dialog still showing,
 * which it then dismisses. The printedLogs cursor keeps each log line to one printing. The run
 * ends with pause and stop, so what Unity hears on leaving is reported too.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.EvmeNex.Pay.Agent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Plays Unity's part and no more: launches Agent as Unity's launcher does, then makes the calls of
 * -Dcalls ("Method arg arg; Method arg ..."), by method name, as Unity's AndroidJavaObject.Call
 * does, and prints what Unity receives.
 * Run: mvn -B test -Dtest=UnityHost -Dcalls="Init PGIAPManager OnPay; Billing 2"
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    /**
     * Index of the first ShadowLog entry that report has not yet looked at; it only moves forward,
     * so each Unity line is printed once and in order.
     */
    private int printedLogs;
    /**
     * Set right after launch and before the first report, which reads the activities this Agent
     * started.
     */
    private Agent agent;

    @Test
    public void play() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start and resume, so Agent ends up resumed as
        // after a real launch.
        ActivityController<Agent> controller = Robolectric.buildActivity(Agent.class, launcher).setup();
        agent = controller.get();
        // The check runs on its own thread, started during launch; waiting here puts its dialog,
        // if any, under "start" instead of under the first call.
        waitForVersionCheck();
        report("start");
        // An unset property gives "", and a doubled or trailing ";" gives empty pieces; each trims
        // to "" and is skipped below. For "Init PGIAPManager OnPay; Billing 2" the loop runs two
        // calls.
        for (String call : System.getProperty("calls", "").split(";")) {
            // Trimming comes first because " Billing 2" split on whitespace would otherwise start
            // with an empty word.
            String[] words = call.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            Object result;
            try {
                result = call(words);
            } catch (Exception e) {
                // method.invoke wraps whatever Agent throws in InvocationTargetException, so the
                // cause is shown; call's own NoSuchMethodException has no cause and is shown as it
                // is. The run goes on with the next call.
                result = e.getCause() != null ? e.getCause() : e;
            }
            // Runs the main-thread tasks that are now due, such as runOnUiThread work, so their
            // log lines land in this call's report.
            shadowOf(Looper.getMainLooper()).idle();
            // A void method reports just the call; any other method adds its String.valueOf
            // result, e.g. "GetVersionCode -> 1".
            report(call.trim() + (result == null ? "" : " -> " + result));
        }
        controller.pause().stop();
        report("pause, stop");
    }

    /**
     * Agent's public method of that name and argument count whose parameters the words convert to.
     */
    private Object call(String[] words) throws Exception {
        // getMethods also returns the public methods Agent inherits, and one name can match
        // several overloads; the first one whose parameters accept every word is invoked.
        for (Method method : Agent.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(words[0]) || types.length != words.length - 1) {
                continue;
            }
            Object[] args = new Object[types.length];
            try {
                for (int i = 0; i < types.length; i++) {
                    args[i] = convert(words[i + 1], types[i]);
                }
            } catch (IllegalArgumentException e) {
                // A word that does not parse, or a parameter type convert cannot build, rules out
                // only this overload.
                continue;
            }
            Object result = method.invoke(agent, args);
            return method.getReturnType() == void.class ? null : String.valueOf(result);
        }
        // Reached when no method has that name and count, or none accepts the words; a bare
        // "Billing" gives "Billing with 0 arguments".
        throw new NoSuchMethodException(words[0] + " with " + (words.length - 1) + " arguments");
    }

    /**
     * Only String and the primitives int, long, float and boolean are built. Parse failures throw
     * NumberFormatException, which is an IllegalArgumentException, so call treats them like an
     * unsupported type. parseBoolean never fails: any word other than "true", in any case, gives
     * false.
     */
    private static Object convert(String word, Class<?> type) {
        if (type == String.class) {
            return word;
        } else if (type == int.class) {
            return Integer.parseInt(word);
        } else if (type == long.class) {
            return Long.parseLong(word);
        } else if (type == float.class) {
            return Float.parseFloat(word);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(word);
        }
        throw new IllegalArgumentException(type.getName());
    }

    /**
     * Gives the version check (a background request) up to five seconds to answer.
     */
    private void waitForVersionCheck() throws InterruptedException {
        // Polls every 100 ms, at most 50 times, about five seconds. The check logs under this tag
        // whether it gets an answer or fails, so either one ends the wait early.
        for (int i = 0; i < 50 && !logged("ConnToServer"); i++) {
            Thread.sleep(100);
        }
        // A version dialog is posted through runOnUiThread and only shows once the main looper
        // runs it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String tag) {
        return !ShadowLog.getLogsForTag(tag).isEmpty();
    }

    private void report(String what) {
        System.out.println("> " + what);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // Starts where the last report stopped; entries with other tags are skipped but still
        // counted.
        for (; printedLogs < logs.size(); printedLogs++) {
            ShadowLog.LogItem item = logs.get(printedLogs);
            if ("Unity".equals(item.tag)) {
                System.out.println("  Unity " + item.msg);
            }
        }
        // Each getNext call removes the intent it returns, so the loop empties the queue and
        // nothing is printed twice.
        for (IntentForResult started; (started = shadowOf(agent).getNextStartedActivityForResult()) != null; ) {
            System.out.println("  started " + started.intent + " for request " + started.requestCode);
        }
        // Only the latest dialog is checked; dismissing it makes isShowing false, so a later
        // report does not print it again.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog: " + shadowOf(dialog).getMessage());
            dialog.dismiss();
        }
    }
}
