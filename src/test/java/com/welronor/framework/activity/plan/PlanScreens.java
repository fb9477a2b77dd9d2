package com.welronor.framework.activity.plan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.landatia.xpgconnect.XPGWifiDevice;
import com.landatia.xpgconnect.XPGWifiSDK;
import com.welronor.framework.database.DatabaseHelper;
import com.welronor.framework.utils.SchedulerClient;
import com.welronor.light.AppStart;
import com.welronor.light.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import scheduler.SchedulerService;

/** What the plan tests share: a signed-in user with one bound lamp, the scheduler, and user actions. */
final class PlanScreens {
    static SchedulerService scheduler;
    static String uid;
    static XPGWifiDevice lamp;

    /** Signs in with a bound lamp "Desk lamp", starts the app from the launcher and opens Plans from the menu. */
    static Activity openPlans() throws Exception {
        AppStart.reset();
        scheduler = new SchedulerService(0);
        scheduler.start();
        System.setProperty(SchedulerClient.BASE_URL_PROPERTY, scheduler.getBaseUrl());
        String[] session = AppStart.signIn("ann@example.com", "secret1");
        uid = session[0];
        lamp = XPGWifiSDK.sharedInstance().addLanDevice("Lamp");
        XPGWifiSDK.sharedInstance().bindDevice(uid, session[1], lamp.getDid(), lamp.getPasscode(), "Desk lamp");
        Activity main = AppStart.run(AppStart.launch(), 1800);
        main.findViewById(R.id.rl_plan).performClick();
        return AppStart.run(main, 200);
    }

    /** A scene of this user (or another uid) holding the given devices, as the scene screens store it. */
    static void scene(String owner, String gid, String name, String... dids) {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues group = new ContentValues();
        group.put("groupId", gid);
        group.put("groupName", name);
        group.put("UID", owner);
        db.insert("groups", null, group);
        for (String did : dids) {
            ContentValues map = new ContentValues();
            map.put("groupId", gid);
            map.put("deviceId", did);
            map.put("UID", owner);
            db.insert("groupdevicemapping", null, map);
        }
        db.close();
    }

    static void tab(Activity plan, int tabId) throws Exception {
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

    /** Taps the row showing name on the choice screen and confirms: the Set screen. */
    static Activity confirmChoice(Activity select, String name) throws Exception {
        ListView list = (ListView) select.findViewById(select instanceof SelectGroupActivity ? R.id.gv_group
                : R.id.lv_device_selected);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        select.findViewById(R.id.tv_confirm).performClick();
        return AppStart.run(select, 100);
    }

    /** The Set screen for the lamp or the scene "Living". */
    static Activity add(Activity plan, int menuId, int entryId) throws Exception {
        Activity select = choose(plan, menuId, entryId);
        return confirmChoice(select, select instanceof SelectGroupActivity ? "Living" : "Desk lamp");
    }

    /** Taps a time field and confirms hour:minute in the picker it opens. */
    static void pickTime(Activity set, int fieldId, int hour, int minute) {
        set.findViewById(fieldId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = find(dialog.getWindow().getDecorView(), TimePicker.class);
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void name(Activity set, int editId, String name) {
        ((EditText) set.findViewById(editId)).setText(name);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Presses the OK button of the dialog shown last (the delete question). */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static View row(Activity plan, int listId, int position) throws Exception {
        AppStart.run(plan, 100);
        ListView list = (ListView) plan.findViewById(listId);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static int rows(Activity plan, int listId) throws Exception {
        AppStart.run(plan, 100);
        return ((ListView) plan.findViewById(listId)).getCount();
    }

    static void tap(Activity plan, int listId, int position) throws Exception {
        ListView list = (ListView) plan.findViewById(listId);
        list.performItemClick(row(plan, listId, position), position, position);
    }

    /** A finger held on the row's left side past the long-press timeout, then lifted. */
    static void longPress(Activity plan, int listId, int position) throws Exception {
        View row = row(plan, listId, position);
        float x = row.getLeft() + 10, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        ListView list = (ListView) plan.findViewById(listId);
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A finger on the row's switch: pressed, so the app tells it from its own setChecked. */
    static void toggle(Activity plan, int listId, int position, int switchId) throws Exception {
        CompoundButton button = (CompoundButton) row(plan, listId, position).findViewById(switchId);
        button.setPressed(true);
        button.performClick();
        button.setPressed(false);
        idle();
    }

    static boolean switchOn(Activity plan, int listId, int position, int switchId) throws Exception {
        return ((CompoundButton) row(plan, listId, position).findViewById(switchId)).isChecked();
    }

    /** The texts a row shows. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && !(view instanceof CompoundButton) && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The schedule bodies the scheduler received, waiting until there are count of them. */
    static List<String> schedules(int count) throws Exception {
        scheduler.await(count, 3000);
        List<String> bodies = new ArrayList<String>();
        for (SchedulerService.Request request : scheduler.received()) {
            bodies.add(request.method + " " + request.body);
        }
        return bodies;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
