/*
 * Tests the cycle tab of the plan screen: listing, creating, editing, deleting and switching on
 * cycles. Requests are checked at the scheduler service that PlanScreens starts for each test. A
 * cycle is filled in on its Set screen with a window, on and off durations and a name. Switching
 * its row on makes the app send one timed request per on or off time. Windows lie wholly before or
 * after the current hour, so the whole window is sent.
 */
package com.welronor.framework.activity.plan;

import static com.welronor.framework.activity.plan.PlanScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import com.welronor.framework.activity.plan.circulation.SetCirculationActivity;
import com.welronor.framework.database.DatabaseHelper;
import com.welronor.light.AppStart;
import com.welronor.light.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlanCirculationTest {

    @After
    public void stopScheduler() {
        // openPlans starts a new scheduler for each test; stopping it here keeps one test's
        // service from running into the next.
        scheduler.stop();
    }

    /**
     * from and to are whole hours, while on and off are minutes. Completing must finish the Set
     * screen, which ties each fill to a saved cycle.
     */
    private static void fill(Activity set, int from, int to, int onMinutes, int offMinutes, String name) {
        pickTime(set, R.id.tv_circulation_from_time, from, 0);
        pickTime(set, R.id.tv_circulation_to_time, to, 0);
        pickTime(set, R.id.tv_circulation_on_time, 0, onMinutes);
        pickTime(set, R.id.tv_circulation_off_time, 0, offMinutes);
        name(set, R.id.et_circulation_set_name, name);
        click(set, R.id.tv_circulation_complete);
        assertTrue(set.isFinishing());
    }

    /** A one-hour window wholly before or after now, so the whole window is scheduled. */
    private static int windowStart() {
        // At 03:00 or later, the window 01:00–02:00 has already ended today. Before 03:00, the
        // window 20:00–21:00 is still ahead. In both cases no part of the window spans now.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 3 ? 1 : 20;
    }

    @Test
    public void theCycleTabListsACycleForOneOfTheUsersScenesAndItsSwitchSendsEachOnAndOffTime() throws Exception {
        Activity plan = openPlans();
        // Only the signed-in user's scene may appear in the scene choice; the other owner's scene
        // must be left out.
        scene(uid, "g1", "Living", lamp.getDid());
        scene("someone-else", "g2", "Other", lamp.getDid());
        assertTrue(AppStart.visibleTexts(plan).contains("No timers yet. Tap + to add one."));
        tab(plan, R.id.tv_circulation);
        List<String> shown = AppStart.visibleTexts(plan);
        assertTrue(shown.contains("No cycles yet. Tap + to add one.") && !shown.contains("No timers yet. Tap + to add one."));
        Activity select = choose(plan, R.id.ib_circul, R.id.tv_group_circul);
        assertTrue(AppStart.visibleTexts(select).contains("Living"));
        assertFalse(AppStart.visibleTexts(select).contains("Other"));
        int from = windowStart();
        // A 60-minute window with 20 minutes on and 10 off gives 30-minute periods.
        fill(confirmChoice(select, "Living"), from, from + 1, 20, 10, "Blink");

        List<String> row = texts(row(plan, R.id.lv_circulation, 0));
        String start = String.format("%02d:00", from), end = String.format("%02d:00", from + 1);
        // A new cycle lists its scene, window, durations, name and the repeat "Once". It is
        // neither done nor switched on.
        assertTrue(row.toString(), row.containsAll(Arrays.asList("Living", start, end, "On 00:20", "Off 00:10", "Blink", "Once")));
        assertFalse(row.contains("Done"));
        assertFalse(switchOn(plan, R.id.lv_circulation, 0, R.id.circulation_task_on_off));

        toggle(plan, R.id.lv_circulation, 0, R.id.circulation_task_on_off);
        AppStart.run(plan, 600);
        // The 60-minute window yields six requests for the scene's lamp, all with repeat none.
        // Three have LED_OnOff true, so the other three are the off times.
        List<String> sent = schedules(6);
        assertEquals(sent.toString(), 6, sent.size());
        int on = 0;
        for (String body : sent) {
            assertTrue(body, body.contains("\"did\":\"" + lamp.getDid() + "\"") && body.contains("\"repeat\":\"none\""));
            on += body.contains("\"LED_OnOff\":true") ? 1 : 0;
        }
        assertEquals(3, on);
        assertTrue(switchOn(plan, R.id.lv_circulation, 0, R.id.circulation_task_on_off));
    }

    @Test
    public void aTappedCycleOpensItsEditorAndALongPressOnlyAsksToDeleteIt() throws Exception {
        Activity plan = openPlans();
        tab(plan, R.id.tv_circulation);
        // The device entry is used here, so the cycle belongs to "Desk lamp" with a window of
        // 08:00–12:00, 30 minutes on and 15 off.
        fill(add(plan, R.id.ib_circul, R.id.tv_device_circul), 8, 12, 30, 15, "Blink");

        tap(plan, R.id.lv_circulation, 0);
        Activity edit = AppStart.run(plan, 100);
        assertEquals(SetCirculationActivity.class, edit.getClass());
        assertEquals(Arrays.asList("Desk lamp", "08:00", "12:00", "00:30", "00:15", "Blink"), Arrays.asList(
                text(edit, R.id.tv_circulation_device_neme), text(edit, R.id.tv_circulation_from_time),
                text(edit, R.id.tv_circulation_to_time), text(edit, R.id.tv_circulation_on_time),
                text(edit, R.id.tv_circulation_off_time), text(edit, R.id.et_circulation_set_name)));
        name(edit, R.id.et_circulation_set_name, "Flash");
        click(edit, R.id.tv_circulation_complete);
        // Switching away to the delay tab and back makes the list show the saved rename.
        tab(plan, R.id.tv_delayed);
        tab(plan, R.id.tv_circulation);
        assertTrue(texts(row(plan, R.id.lv_circulation, 0)).containsAll(Arrays.asList("Desk lamp", "Flash", "08:00")));

        // Unlike a tap, a long press must not open the editor; it only asks the delete question.
        // Confirming empties the list and shows the empty-cycle text.
        longPress(plan, R.id.lv_circulation, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(plan).getNextStartedActivity());
        confirm();
        assertEquals(0, rows(plan, R.id.lv_circulation));
        assertTrue(AppStart.visibleTexts(plan).contains("No cycles yet. Tap + to add one."));
    }

    @Test
    public void aCycleWindowShorterThanOnePeriodSendsNothingNotTheLastCyclesTimes() throws Exception {
        Activity plan = openPlans();
        tab(plan, R.id.tv_circulation);
        int from = windowStart();
        // "Long" has 20 + 10 = 30-minute periods, two per hour. "Short" has 50 + 20 = 70 minutes,
        // longer than its 60-minute window, so not one period fits.
        fill(add(plan, R.id.ib_circul, R.id.tv_device_circul), from, from + 1, 20, 10, "Long");
        fill(add(plan, R.id.ib_circul, R.id.tv_device_circul), from, from + 1, 50, 20, "Short");

        toggle(plan, R.id.lv_circulation, 0, R.id.circulation_task_on_off);
        AppStart.run(plan, 600);
        // The first row sends six requests. The second row must send none, so a seventh request
        // never arrives within 500 ms, yet its switch still shows on.
        assertEquals(6, schedules(6).size());
        toggle(plan, R.id.lv_circulation, 1, R.id.circulation_task_on_off);
        AppStart.run(plan, 600);
        assertFalse(scheduler.await(7, 500));
        assertTrue(switchOn(plan, R.id.lv_circulation, 1, R.id.circulation_task_on_off));
    }

    @Test
    public void theListSettlesAndARowViewReusedForACycleOfAMissingDeviceShowsThatCycleNotTheExpiredOne() throws Exception {
        Activity plan = openPlans();
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        String sql = "INSERT INTO circulation(tcid, did, UID, name, startTime, endTime, swichOn, swichOff, repeat, open)"
                + " VALUES(?,?,?,?,?,?,?,?,?,?)";
        // The end time of c1 is long past, so it lists as done. c2 names a device that is not
        // bound, and its open column is null.
        db.execSQL(sql, new Object[] {"c1", lamp.getDid(), uid, "Old", "08:00", "2020-01-01 09:00", "00:20", "00:10", "none", "true"});
        db.execSQL(sql, new Object[] {"c2", "gone", uid, "Away", "10:00", "2999-01-01 11:00", "00:20", "00:10", "none", null});
        db.close();
        tab(plan, R.id.tv_circulation);
        ListView list = (ListView) plan.findViewById(R.id.lv_circulation);
        // Counting starts after the tab has shown the list, so the final check of zero proves that
        // neither showing it nor rebinding a row notified a change.
        int[] changes = countChanges(list);
        View expired = row(plan, R.id.lv_circulation, 0);
        assertTrue(texts(expired).containsAll(Arrays.asList("Desk lamp", "Old", "Done")));

        // Scrolling hands a row's view to another position; the list's data stays as it was.
        List<String> shown = texts(list.getAdapter().getView(1, expired, list));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Away", "10:00", "11:00")));
        assertFalse(shown.toString(), shown.contains("Desk lamp") || shown.contains("Old") || shown.contains("Done"));
        assertEquals(0, changes[0]);
    }
}
