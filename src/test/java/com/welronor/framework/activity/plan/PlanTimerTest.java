/*
 * Drives the plan screen's timer tab through the helpers of PlanScreens. Timers are made in the
 * editor screen that addTimer opens and saved with its complete button. They are then read back
 * from the list rows, from the rows' switches and from the schedules handed to the scheduler.
 * Switching to the delayed tab and back makes the list reload, after an edit or after rows are
 * written straight into the timing table. Expected schedule times come from sent(), which turns a
 * local time into the UTC time the scheduler receives, so the default zone is restored after every
 * test.
 */
package com.welronor.framework.activity.plan;

import static com.welronor.framework.activity.plan.PlanScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landatia.xpgconnect.XPGWifiSDK;
import com.welronor.framework.database.DatabaseHelper;
import com.welronor.light.AppStart;
import com.welronor.light.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PlanTimerTest {
    /**
     * The default zone when the test object is made; the daylight-saving test changes it, and
     * stopScheduler puts it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void stopScheduler() {
        // JUnit runs this after every test, even a failed one, so neither the scheduler nor a
        // changed zone carries over into the next test.
        scheduler.stop();
        TimeZone.setDefault(zone);
    }

    /**
     * entryId picks the device or the group timing entry; off switches the action to off. The
     * editor is returned unsaved: the caller clicks tv_timing_complete, or first sets more, as the
     * repeat-days test does.
     */
    private static Activity addTimer(Activity plan, int entryId, int hour, int minute, boolean off, String name)
            throws Exception {
        Activity set = add(plan, R.id.ib_time, entryId);
        pickTime(set, R.id.tv_time_set, hour, minute);
        if (off) {
            click(set, R.id.tv_time_set_off);
        }
        name(set, R.id.et_time_set_name, name);
        return set;
    }

    /** The scheduler's UTC time and action for a local time, as sent. */
    private static String sent(int hour, boolean on) {
        // getOffset at the current instant includes daylight saving. A zone two hours ahead maps
        // local 14:30 to 12:30, and local 01:30 wraps to 23:30. LocalTime prints HH:mm because the
        // seconds are zero.
        LocalTime utc = LocalTime.of(hour, 30).minusSeconds(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000);
        return "\"time\":\"" + utc + "\",\"repeat\":\"none\",\"attrs\":{\"LED_OnOff\":" + on + "}";
    }

    @Test
    public void addedTimersAreListedOnAndEachRowsSwitchSendsItsOwnTimerToItsLampOrScene() throws Exception {
        // A zone in daylight saving today: its UTC time is further from local time than its raw offset.
        summerTime();
        String bulb = XPGWifiSDK.sharedInstance().addLanDevice("Bulb").getDid();
        Activity plan = openPlans();
        scene(uid, "g1", "Living", lamp.getDid(), bulb);
        // An hour before now: a one-time timer then runs tomorrow instead of expiring at once.
        int up = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 23) % 24, down = (up + 2) % 24;
        click(addTimer(plan, R.id.tv_device_timing, up, 30, false, "Up"), R.id.tv_timing_complete);
        click(addTimer(plan, R.id.tv_group_timing, down, 30, true, "Down"), R.id.tv_timing_complete);

        assertEquals(2, rows(plan, R.id.lv_timing));
        List<String> row = texts(row(plan, R.id.lv_timing, 0));
        // The saved lamp timer shows its time padded to two digits and the one-time label, and it
        // is not marked Done even though its time today has passed.
        assertTrue(row.toString(), row.containsAll(Arrays.asList("Desk lamp", String.format("%02d:30", up), "On", "Up", "Once")));
        assertFalse(row.contains("Done"));
        assertTrue(texts(row(plan, R.id.lv_timing, 1)).containsAll(Arrays.asList("Living", "Off", "Down")));
        assertTrue(switchOn(plan, R.id.lv_timing, 0, R.id.task_on_off) && switchOn(plan, R.id.lv_timing, 1, R.id.task_on_off));
        assertEquals(1, schedules(1).size());

        // Turning row 0 off must survive a reload of the list; by then three schedules have gone
        // out in all.
        toggle(plan, R.id.lv_timing, 0, R.id.task_on_off);
        assertFalse(switchOn(plan, R.id.lv_timing, 0, R.id.task_on_off));
        tab(plan, R.id.tv_delayed);
        tab(plan, R.id.tv_timing);
        assertEquals(3, schedules(3).size());
        toggle(plan, R.id.lv_timing, 0, R.id.task_on_off);
        toggle(plan, R.id.lv_timing, 1, R.id.task_on_off);
        toggle(plan, R.id.lv_timing, 1, R.id.task_on_off);
        List<String> sent = schedules(6);
        assertEquals(6, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains(lamp.getDid()) && sent.get(0).contains(sent(up, true)));
        assertEquals(sent.get(0), sent.get(3));
        // The last two schedules carry the scene timer's off action at its UTC time. The !=
        // requires exactly one of them to name the bulb, so each goes to a different lamp of the
        // scene.
        assertTrue(sent.toString(), sent.get(4).contains(sent(down, false)) && sent.get(5).contains(sent(down, false))
                && sent.get(4).contains(bulb) != sent.get(5).contains(bulb));
        assertTrue(switchOn(plan, R.id.lv_timing, 0, R.id.task_on_off));
    }

    @Test
    public void aTappedTimerOpensWithItsSavedValuesAndTheEditKeepsLampActionAndDays() throws Exception {
        Activity plan = openPlans();
        Activity set = addTimer(plan, R.id.tv_device_timing, 7, 15, true, "Wake");
        click(set, R.id.tv_time_set_repeat_content);
        View week = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        week.findViewById(R.id.rl_mon).performClick();
        week.findViewById(R.id.rl_wed).performClick();
        week.findViewById(R.id.btn_check_complete).performClick();
        click(set, R.id.tv_timing_complete);

        tap(plan, R.id.lv_timing, 0);
        // AppStart.run returns the screen on top after the wait, here the editor that the tapped
        // row opened.
        Activity edit = AppStart.run(plan, 100);
        // The repeat label lists the chosen days, each followed by a space, hence the trailing
        // space.
        assertEquals(Arrays.asList("Desk lamp", "07:15", "Wake", "Monday Wednesday "), Arrays.asList(
                text(edit, R.id.tv_device_neme), text(edit, R.id.tv_time_set), text(edit, R.id.et_time_set_name),
                text(edit, R.id.tv_time_set_repeat_content)));
        assertEquals(Color.WHITE, ((TextView) edit.findViewById(R.id.tv_time_set_off)).getCurrentTextColor());
        name(edit, R.id.et_time_set_name, "Rise");
        click(edit, R.id.tv_timing_complete);

        tab(plan, R.id.tv_delayed);
        tab(plan, R.id.tv_timing);
        List<String> row = texts(row(plan, R.id.lv_timing, 0));
        assertTrue(row.toString(), row.containsAll(Arrays.asList("Desk lamp", "07:15", "Off", "Rise", "Monday Wednesday ")));
    }

    @Test
    public void timersAreDeletedByLongPressOrFromTheirEditor() throws Exception {
        Activity plan = openPlans();
        click(addTimer(plan, R.id.tv_device_timing, 8, 0, false, "One"), R.id.tv_timing_complete);
        click(addTimer(plan, R.id.tv_device_timing, 9, 0, false, "Two"), R.id.tv_timing_complete);

        longPress(plan, R.id.lv_timing, 0);
        confirm();
        assertEquals(1, rows(plan, R.id.lv_timing));
        assertTrue(texts(row(plan, R.id.lv_timing, 0)).contains("Two"));

        tap(plan, R.id.lv_timing, 0);
        Activity edit = AppStart.run(plan, 100);
        click(edit, R.id.delete_lv);
        confirm();
        // Deleting from the editor closes it; the plan list shows the change only after a reload.
        assertTrue(edit.isFinishing());
        tab(plan, R.id.tv_delayed);
        tab(plan, R.id.tv_timing);
        assertEquals(0, rows(plan, R.id.lv_timing));
        assertTrue(AppStart.visibleTexts(plan).contains("No timers yet. Tap + to add one."));
    }

    @Test
    public void scrolledTimersShowTheirOwnValuesWithoutReportingDataChanges() throws Exception {
        Activity plan = openPlans();
        // Dated tomorrow, 86,400,000 ms ahead, so the one-time rows are still in the future when
        // listed.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Six weekly timers, then one-time ones; the last but one has no name, the last a lamp not found now.
        for (int i = 0; i < 12; i++) {
            // Row i gets time 07:(10+i), so the rows run from 07:10 to 07:21. Rows 0 to 5 repeat
            // on Monday; rows 6 to 11 are one-time with an empty weekday. Row 10 has a null name
            // and row 11 the lamp id away.
            db.execSQL("INSERT INTO timing(ttid, did, name, time, repeat, onOff, open, weekday, UID)"
                    + " VALUES(?,?,?,?,?,?,?,?,?)", new Object[] {"t" + i, i == 11 ? "away" : lamp.getDid(),
                    i == 10 ? null : "T" + i, tomorrow + " 07:" + (10 + i), i < 6 ? "mon" : "none", "true", "true",
                    i < 6 ? "Monday " : "", uid});
        }
        db.close();
        tab(plan, R.id.tv_delayed);
        tab(plan, R.id.tv_timing);
        ListView list = (ListView) plan.findViewById(R.id.lv_timing);
        int[] changes = countChanges(list);
        // Scroll by half the list's height until position 11, the twelfth row, is visible. The cap
        // of 20 rounds ends the loop if the list cannot scroll.
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < 11; i++) {
            list.scrollListBy(list.getHeight() / 2);
            AppStart.run(plan, 100);
        }
        assertEquals(0, changes[0]);
        // The one-time rows reuse the weekly rows' views, which hide the countdown and its arrow.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.iv_arry).getVisibility());
        }
        // With position 11 visible, the last child is row 11: 07:10 plus 11 minutes gives 07:21,
        // and it still shows its own values although its lamp is not found.
        List<String> away = texts(list.getChildAt(list.getChildCount() - 1));
        assertTrue(away.toString(), away.containsAll(Arrays.asList("07:21", "On", "T11", "Once")));
    }
}
