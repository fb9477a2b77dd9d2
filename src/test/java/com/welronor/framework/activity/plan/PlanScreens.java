/*
 * Shared set-up and user actions for the plan tests. openPlans must run first: it resets the app,
 * starts a fresh scheduler, signs in, binds a LAN lamp, and fills the static fields uid, lamp and
 * scheduler that the other helpers and the tests read. The helpers that touch a screen then run
 * the main looper or the app until a click's effects have settled, so a test can read the result
 * straight after the call. row, tap, longPress, toggle and switchOn work on the list's laid-out
 * child views, so their positions refer to rows currently on screen.
 */
package com.welronor.framework.activity.plan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.landatia.xpgconnect.XPGWifiDevice;
import com.landatia.xpgconnect.XPGWifiSDK;
import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.database.DatabaseHelper;
import com.welronor.framework.utils.SchedulerClient;
import com.welronor.light.AppStart;
import com.welronor.light.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import scheduler.SchedulerService;

/** What the plan tests share: a signed-in user with the bound lamp "Desk lamp", the scheduler, user actions. */
final class PlanScreens {
    /**
     * Replaced in each openPlans call; the tests stop it after each test.
     */
    static SchedulerService scheduler;
    /**
     * The signed-in user's id, taken from the first entry of the session that signIn returns.
     */
    static String uid;
    static XPGWifiDevice lamp;

    /** Starts the app from the launcher and opens Plans from the main screen's menu. */
    static Activity openPlans() throws Exception {
        // Resetting first means the static fields, the database and the bound devices all belong
        // to this test.
        AppStart.reset();
        // The scene screen's static helper outlives a test in this JVM, bound to that test's database.
        clearStatic(SelectGroupActivity.class, "dbHelper", null);
        // The app reaches this scheduler through the system property set next, so the scheduler
        // must be started before the app runs.
        scheduler = new SchedulerService(0);
        scheduler.start();
        System.setProperty(SchedulerClient.BASE_URL_PROPERTY, scheduler.getBaseUrl());
        String[] session = AppStart.signIn("ann@example.com", "secret1");
        uid = session[0];
        lamp = XPGWifiSDK.sharedInstance().addLanDevice("Lamp");
        // Binding with the session's second entry names the lamp "Desk lamp", the name that the
        // device choice and the rows show.
        XPGWifiSDK.sharedInstance().bindDevice(uid, session[1], lamp.getDid(), lamp.getPasscode(), "Desk lamp");
        Activity main = AppStart.run(AppStart.launch(), 1800);
        // The device choice lists the devices the main screen has merged from its last discovery.
        for (int i = 0; i < 50 && BaseActivity.getOnlineDevices().isEmpty(); i++) {
            main = AppStart.run(main, 100);
        }
        // Plans is opened from the main screen's menu and picked up after 200 ms.
        main.findViewById(R.id.rl_plan).performClick();
        return AppStart.run(main, 200);
    }

    /** A scene of owner holding dids, as the scene screens store it. */
    static void scene(String owner, String gid, String name, String... dids) {
        // Rows go straight into the groups and mapping tables, one mapping per did under the same
        // owner. An empty dids gives a scene with no lamps.
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("INSERT INTO groups(groupId, groupName, UID) VALUES(?,?,?)", new Object[] {gid, name, owner});
        for (String did : dids) {
            db.execSQL("INSERT INTO groupdevicemapping(groupId, deviceId, UID) VALUES(?,?,?)",
                    new Object[] {gid, did, owner});
        }
        db.close();
    }

    static void tab(Activity plan, int tabId) throws Exception {
        // Runs the plan screen both before and after the tab click, so pending work on the old tab
        // and the new tab's list both settle.
        AppStart.run(plan, 600);
        plan.findViewById(tabId).performClick();
        AppStart.run(plan, 200);
    }

    /** Opens the list's + menu and its scene or device entry: the choice screen. */
    static Activity choose(Activity plan, int menuId, int entryId) throws Exception {
        plan.findViewById(menuId).performClick();
        plan.findViewById(entryId).performClick();
        return AppStart.run(plan, 100);
    }

    /** Taps the choice showing name and confirms: the Set screen. */
    static Activity confirmChoice(Activity select, String name) throws Exception {
        // The scene screen keeps its choices in gv_group, and the device screen keeps them in
        // lv_device_selected.
        ListView list = (ListView) select.findViewById(
                select instanceof SelectGroupActivity ? R.id.gv_group : R.id.lv_device_selected);
        // Every laid-out row whose texts contain name is clicked; if none does, confirm is still
        // pressed with nothing chosen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        select.findViewById(R.id.tv_confirm).performClick();
        return AppStart.run(select, 100);
    }

    /** The Set screen for the lamp, or for the scene "Living". */
    static Activity add(Activity plan, int menuId, int entryId) throws Exception {
        Activity select = choose(plan, menuId, entryId);
        // The scene entry gets "Living", which the test must already have stored with scene; the
        // device entry gets the bound lamp.
        return confirmChoice(select, select instanceof SelectGroupActivity ? "Living" : "Desk lamp");
    }

    /** Taps a time field and confirms hour:minute in the picker it opens. */
    static void pickTime(Activity set, int fieldId, int hour, int minute) {
        set.findViewById(fieldId).performClick();
        // The time field opens an AlertDialog whose content view is a TimePicker, and the positive
        // button applies the picked time.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker picker = (TimePicker) shadowOf(dialog).getView();
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets whatever the dialog posted run before the next field is tapped.
        idle();
    }

    static void name(Activity set, int editId, String name) {
        ((EditText) set.findViewById(editId)).setText(name);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Presses OK in the dialog shown last (the delete question). */
    static void confirm() {
        // Acts on whatever alert dialog was shown last, so this must follow the action that opens
        // the question.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static View row(Activity plan, int listId, int position) throws Exception {
        // Runs the screen first so the list has laid out its rows. position is an index among
        // those child views, not an adapter position beyond them.
        AppStart.run(plan, 100);
        return ((ListView) plan.findViewById(listId)).getChildAt(position);
    }

    static int rows(Activity plan, int listId) throws Exception {
        AppStart.run(plan, 100);
        // getCount counts the adapter's items, including rows that are not laid out.
        return ((ListView) plan.findViewById(listId)).getCount();
    }

    static void tap(Activity plan, int listId, int position) throws Exception {
        ((ListView) plan.findViewById(listId)).performItemClick(row(plan, listId, position), position, position);
    }

    /** A finger held on the row's left side past the long-press timeout, then lifted. */
    static void longPress(Activity plan, int listId, int position) throws Exception {
        View row = row(plan, listId, position);
        float x = row.getLeft() + 10, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        ListView list = (ListView) plan.findViewById(listId);
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper clock 200 ms past the long-press timeout lets the list's pending
        // long-press check fire while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        // The up event keeps the same down time, so the list sees it as the end of that same
        // gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A finger on the row's switch: pressed, which is how the app tells it from its own setChecked. */
    static void toggle(Activity plan, int listId, int position, int switchId) throws Exception {
        CompoundButton button = (CompoundButton) row(plan, listId, position).findViewById(switchId);
        button.setPressed(true);
        button.performClick();
        // Released afterwards, so later calls on this button are not taken for a finger.
        button.setPressed(false);
        idle();
    }

    static boolean switchOn(Activity plan, int listId, int position, int switchId) throws Exception {
        // Reads the switch in the laid-out row after the screen has run.
        return ((CompoundButton) row(plan, listId, position).findViewById(switchId)).isChecked();
    }

    /** The texts a row shows, switches left out. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // A view adds its own text only if it is visible, is a TextView but not a switch, and is
        // not empty. A hidden group adds nothing from its children either.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && !(view instanceof CompoundButton)
                && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup
                && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** "METHOD body" of each request the scheduler received, once there are count (or 3 s passed). */
    static List<String> schedules(int count) throws Exception {
        // The wait may time out, in which case the list holds whatever has arrived, so callers
        // check its size.
        scheduler.await(count, 3000);
        List<String> bodies = new ArrayList<String>();
        for (SchedulerService.Request request : scheduler.received()) {
            // Method and body are joined with a space, so tests can search the JSON body as plain
            // text.
            bodies.add(request.method + " " + request.body);
        }
        return bodies;
    }

    /** Sets the default zone to one that is in daylight saving time now. */
    static void summerTime() {
        TimeZone summer = TimeZone.getTimeZone("Europe/Berlin");
        // The two zones keep daylight time in opposite halves of the year. The first is taken when
        // it is in daylight time now, and otherwise the second.
        TimeZone.setDefault(summer.inDaylightTime(new Date()) ? summer : TimeZone.getTimeZone("Australia/Sydney"));
    }

    /** Counts the data-change notices of the list's adapter from now on. */
    static int[] countChanges(ListView list) {
        // An array is used so the anonymous observer can change the count the caller holds.
        final int[] changes = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        return changes;
    }

    static void idle() {
        // Runs every task that is due on the main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clearStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds the field only if type itself declares it. setAccessible allows
        // access to private fields, and a null target sets a static field.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
