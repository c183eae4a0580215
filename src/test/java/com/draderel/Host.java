/*
 * Keeps static state shared by the tests: one stub server for the whole JVM and the activity
 * controllers launched so far. Everything runs on the test thread. idleUntil drains the
 * Robolectric main looper again and again while network threads deliver their callbacks. next
 * turns each activity start the app records into a running activity. Tests begin with home or
 * launcher, call next for each later screen, and end with close.
 */
package com.draderel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.draderel.busines.login.WelcomeAct;
import com.draderel.busines.mainact.MainAct;
import com.draderel.commonmodule.communication.OkHttpClientManager;
import com.draderel.commonmodule.utils.CacheUtils;
import com.example.dianjia.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the start and the tests: the stub backend started once, the JVM's proxy pointed at it
 * (the app names its own hosts), the main looper idled while OkHttp answers on its threads, and each
 * activity that the app starts brought up as a phone would.
 */
public final class Host {
    private static StubServer server;
    /**
     * Controllers in launch order; close destroys them newest first and then empties the list.
     */
    private static final List<ActivityController<? extends Activity>> shown = new ArrayList<>();

    private Host() {
    }

    /**
     * Synchronized, so only one server ever starts. Java's default ProxySelector reads these
     * properties, which sends HTTP traffic through the stub.
     */
    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            server = StubServer.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds or the time is up; answers whether it holds. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // The looper is drained before each check, so the condition always gets one look after
            // pending tasks, even with no time left.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // Sleeping 20 ms between rounds gives network threads time to post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    public static void idle(long millis) {
        // With a condition that never holds, the looper runs for the whole time.
        idleUntil(() -> false, millis);
    }

    /** Brings up the activity of an intent: created, started, resumed and visible. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component whose class loads by name and extends
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        shown.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * After a test, as a phone closing the app: the answers under way reach their screens, then the screens are
     * destroyed (they stop their waits and timers), so that nothing of one test reaches the next.
     */
    public static void close() throws Exception {
        // Reads the private client of the OkHttpClientManager singleton by reflection, so the test
        // can watch its dispatcher's queues.
        Field field = OkHttpClientManager.class.getDeclaredField("mOkHttpClient");
        field.setAccessible(true);
        Dispatcher requests = ((OkHttpClient) field.get(OkHttpClientManager.getInstance())).getDispatcher();
        BooleanSupplier answered = () -> requests.getRunningCallCount() + requests.getQueuedCallCount() == 0;
        idleUntil(answered, 3000);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = shown.size() - 1; i >= 0; i--) {
            try {
                shown.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // a screen that finished itself is destroyed already
            }
        }
        shown.clear();
        // A second wait, of up to 10 s, covers calls that started while the screens were torn
        // down.
        idleUntil(answered, 10000);
        shadowOf(Looper.getMainLooper()).idle();
        // Each call removes one recorded start, so the loop ends only when both queues are empty.
        while (shadowOf(app()).getNextStartedActivity() != null || shadowOf(app()).getNextStartedActivityForResult() != null) {
            // starts left untaken by the test are not the next test's
        }
    }

    /** The back key pressed and let go on that screen, as a phone sends it. */
    public static void backKey(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Waits for the next activity that the app starts, and brings it up; null if none is started in time. */
    public static Activity next(long millis) throws ClassNotFoundException {
        // A one-slot array lets the lambda hand out the intent it removed.
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null, millis);
        if (started[0] == null) {
            return null;
        }
        ShadowActivity.IntentForResult forResult = shadowOf(app()).peekNextStartedActivityForResult();
        // filterEquals compares action, data, type, component and categories, but not extras.
        if (forResult != null && forResult.intent.filterEquals(started[0])) {
            shadowOf(app()).getNextStartedActivityForResult(); // the same start, recorded once more for its result
        }
        return launch(started[0]);
    }

    /** A merchant account on the stub backend (registered with an SMS code the first time), password PASSWORD. */
    public static String merchant(String phone) throws Exception {
        // First asks for an SMS code, then registers using the code read back from the stub. The
        // JSON is built by joining strings, so the phone must need no escaping.
        server().call(phone, "POST", "User/GetSmsCheckCode/" + phone, phone);
        server().call(phone, "POST", "User/AddBusiness/" + phone, "{\"account\":\"" + phone + "\",\"useraccount\":\"10000\",\"smscode\":\""
                + server().smsCode(phone) + "\",\"firstpassword\":\"" + PASSWORD + "\",\"secondpassword\":\"" + PASSWORD + "\"}");
        return phone;
    }

    public static final String PASSWORD = "123456";

    /** From the app's start to its home screen: the launcher, the login screen, the merchant's phone and password typed. */
    public static MainAct home(String phone) throws Exception {
        merchant(phone);
        // Stored before the launcher starts, after which a login screen is expected within 5 s. If
        // none starts, login is null and the findViewById below throws.
        CacheUtils.setBoolean(app(), WelcomeAct.KEY_FIRST_START, false);
        launcher();
        Activity login = next(5000);
        ((EditText) login.findViewById(R.id.login_edit_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_edit_password)).setText(PASSWORD);
        login.findViewById(R.id.login_btn_login).performClick();
        // The cast fails if the screen after login is not MainAct; if no screen starts in time,
        // null is returned.
        return (MainAct) next(5000);
    }

    /** Starts the launcher activity of the manifest, as a phone's home screen does. */
    public static Activity launcher() throws ClassNotFoundException {
        // getLaunchIntentForPackage gives the manifest's MAIN/LAUNCHER activity with the explicit
        // component that launch needs.
        return launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }
}
