/*
 * Runs the app under Robolectric as a device would and gives the other tests shared helpers. These
 * helpers clear the static state that persists between tests in one JVM, sign a user in on the
 * SDK's shared instance, mark Wi-Fi as connected, launch the manifest's launcher screen, advance
 * app time while following each activity it starts, and collect the visible texts of a screen.
 * `reset` must run before `signIn` and `launch`, because a session stored by `signIn` is what lets
 * the next launch open the main screen. `run` advances both real time and the main looper, since
 * the app's `java.util.Timer` threads follow the wall clock.
 */
package com.welronor.light;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landatia.xpgconnect.XPGWifiSDK;
import com.landatia.xpgconnect.XPGWifiSDKListener;
import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.control.UserSession;
import com.welronor.framework.utils.ActivityStack;
import com.welronor.framework.utils.CommonUtils;
import com.welronor.framework.utils.SchedulerClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import scheduler.SchedulerService;

/**
 * The app's start on its host here: Robolectric creates the Application of the manifest, starts its
 * LAUNCHER activity as Android would, lets the app run a few seconds, follows the screens it opens and
 * prints the screen that shows with its visible texts. Run with {@code mvn -q test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Clears what the stand-ins and the app's shared statics keep between runs in one JVM. */
    public static void reset() {
        // Resets the SDK's shared instance, so accounts and devices from an earlier test are gone.
        XPGWifiSDK.sharedInstance().reset();
        // Robolectric restarts the clock for each test: the tap guards must forget the last test's taps, and
        // screens of earlier tests must not receive this test's local broadcasts.
        try {
            for (String guard : new String[] {"lastClickTime", "lastBusyTime"}) {
                // Setting both static times to 0 makes the first tap of a new test count as slow,
                // because Robolectric's clock starts near zero again.
                staticField(CommonUtils.class, guard).setLong(null, 0L);
            }
            // With the singleton field set to null, the next `getInstance` call builds a fresh
            // manager that holds no receivers from earlier screens.
            staticField(LocalBroadcastManager.class, "mInstance").set(null, null);
            // Screens of earlier tests stay alive in this JVM: their timers must not act on this test's devices.
            List<?> screens = (List<?>) staticField(ActivityStack.class, "activities").get(null);
            for (Object screen : screens) {
                // The walk climbs superclasses up to `Object` because timer fields may be declared
                // on a base activity rather than on the screen's own class.
                for (Class<?> type = screen.getClass(); type != Object.class; type = type.getSuperclass()) {
                    for (Field field : type.getDeclaredFields()) {
                        // Only instance `Timer` fields are cancelled. Static timers are left
                        // alone, and a field that is still null is skipped.
                        if (field.getType() == Timer.class && !Modifier.isStatic(field.getModifiers())) {
                            field.setAccessible(true);
                            Timer timer = (Timer) field.get(screen);
                            if (timer != null) {
                                timer.cancel();
                            }
                        }
                    }
                }
            }
            // The stack is emptied only after its screens' timers are cancelled, because the list
            // is the only reference to those screens here.
            screens.clear();
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field becomes unchecked, so tests calling `reset` need not
            // declare it.
            throw new IllegalStateException(e);
        }
        // The device lists and the current device are shared statics on `BaseActivity`, cleared so
        // no device from an earlier test is shown.
        BaseActivity.deviceList.clear();
        BaseActivity.getOnlineDevices().clear();
        BaseActivity.currentDevice = null;
    }

    /**
     * Only a field declared on the given class itself is found, not an inherited one. A wrong name
     * throws `NoSuchFieldException`.
     */
    private static Field staticField(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Puts the machine on a connected Wi-Fi network. */
    public static void wifiOn() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as a connected Wi-Fi network, the state the app checks
        // before it talks to devices.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Registers an e-mail account on the SDK stand-in and stores its session as a login does, so the next
     * start opens the main screen. Returns {uid, token}.
     */
    public static String[] signIn(String email, String password) {
        // A one-slot-per-value array lets the anonymous listener hand back the uid and token it
        // receives.
        final String[] session = new String[2];
        XPGWifiSDK.sharedInstance().setListener(new XPGWifiSDKListener() {
            @Override
            public void didRegisterUser(int error, String msg, String uid, String token) {
                session[0] = uid;
                session[1] = token;
            }
        });
        XPGWifiSDK.sharedInstance().registerUserByEmail(email, password);
        // The registration callback arrives on the main looper. Without this idle, the session
        // values would still be null when they are stored.
        shadowOf(Looper.getMainLooper()).idle();
        UserSession userSession = new UserSession(RuntimeEnvironment.getApplication());
        userSession.saveUsername(email);
        userSession.savePassword(password);
        userSession.saveUid(session[0]);
        userSession.saveToken(session[1]);
        // Wi-Fi is turned on here, so a later launch finds both a stored session and a network.
        wifiOn();
        return session;
    }

    /** Starts the manifest's LAUNCHER activity as Android would. */
    public static Activity launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        // The first matching activity is taken. If the manifest declared no launcher, `get(0)`
        // throws on the empty list.
        launcher.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        return open(launcher);
    }

    /** Lets the app run {@code millis} of its time, opening each screen it starts; returns the top one. */
    public static Activity run(Activity top, long millis) throws Exception {
        // Time advances in 100 ms steps, so a duration that is not a multiple of 100 rounds up:
        // 250 runs three steps, or 300 ms. A duration of 0 runs none and returns `top` as it was.
        for (long t = 0; t < millis; t += 100) {
            // The real sleep lets wall-clock timer threads fire alongside the looper's simulated
            // 100 ms.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Only the current top screen is asked for a started activity, and at most one is
            // followed per step. An intent without a component, such as an implicit one, is
            // ignored.
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                top = open(next);
            }
        }
        return top;
    }

    private static Activity open(Intent intent) throws Exception {
        // The activity class is loaded from the intent's component name. `setup()` then takes it
        // through create, start and resume, so it is visible when returned.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The texts of the views that are shown, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not shown hides its whole subtree, so the recursion stops here.
        if (!view.isShown()) {
            return;
        }
        // Text views with empty text are skipped. A `ViewGroup` is then walked child by child,
        // which gives layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Starts a scheduler service for the app's requests, launches the app and lets it run for
     * `start.millis` (3000 ms by default). It then prints the top screen and its texts and stops
     * the service.
     */
    @Test
    public void run() throws Exception {
        SchedulerService scheduler = new SchedulerService(0);
        scheduler.start();
        System.setProperty(SchedulerClient.BASE_URL_PROPERTY, scheduler.getBaseUrl());
        Activity top = run(launch(), Long.getLong("start.millis", 3000L));
        System.out.println("Screen: " + top.getClass().getName());
        for (String text : visibleTexts(top)) {
            System.out.println("  " + text);
        }
        scheduler.stop();
    }
}
