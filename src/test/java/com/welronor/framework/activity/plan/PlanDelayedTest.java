/*
 * Tests the delay tab of the plan screen, where a delay counts down a chosen time and then turns
 * its lamp or scene on or off. Delays are added through the Set screen, then listed, edited,
 * deleted and switched on. A switched-on delay sends one request per lamp to the scheduler, with
 * the end time in UTC. Tests may change the JVM's default zone, so the zone captured at
 * construction is put back after each test, along with stopping the scheduler.
 */
package com.welronor.framework.activity.plan;

import static com.welronor.framework.activity.plan.PlanScreens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.graphics.Color;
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
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PlanDelayedTest {
    /**
     * Captured per test instance, before any test changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void stopScheduler() {
        scheduler.stop();
        // summerTime changes the JVM-wide default zone, which would otherwise carry into later
        // tests.
        TimeZone.setDefault(zone);
    }

    private static void addDelay(Activity plan, int entryId, int hours, int minutes, boolean off, String name)
            throws Exception {
        // entryId picks either the lamp or the scene "Living", and then hours and minutes are set.
        // off chooses turn-off; otherwise the Set screen's own default action stays.
        Activity set = add(plan, R.id.ib_delayed, entryId);
        pickTime(set, R.id.tv_delayed_set, hours, minutes);
        if (off) {
            click(set, R.id.tv_delayed_set_off);
        }
        name(set, R.id.et_delayed_set_name, name);
        click(set, R.id.tv_delayed_complete);
        assertTrue(set.isFinishing());
    }

    /** "yyyy-MM-dd HH:mm" in UTC, as the scheduler is told, minutes from now. */
    private static String utcIn(int minutes) {
        // The quoted literals make the output match the text of a request body,
        // "date":"…","time":"HH:mm". The zone is set to UTC so daylight saving in the default zone
        // has no effect.
        SimpleDateFormat format = new SimpleDateFormat("'\"date\":\"'yyyy-MM-dd'\",\"time\":\"'HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(System.currentTimeMillis() + minutes * 60000L);
    }

    @Test
    public void aDelayForASceneStartsOffAndItsSwitchSendsTheCountdownToEachLampOfTheScene() throws Exception {
        // A zone in daylight saving time now: the scheduler is still told UTC.
        summerTime();
        // The scene holds both the bound lamp and this second LAN device, so one delay reaches two
        // devices.
        String bulb = XPGWifiSDK.sharedInstance().addLanDevice("Bulb").getDid();
        Activity plan = openPlans();
        scene(uid, "g1", "Living", lamp.getDid(), bulb);
        tab(plan, R.id.tv_delayed);
        addDelay(plan, R.id.tv_group_delayed, 0, 30, true, "Nap");

        List<String> row = texts(row(plan, R.id.lv_delayed, 0));
        assertTrue(row.toString(), row.containsAll(Arrays.asList("Living", "30min", "Turn off", "Nap")));
        assertFalse(switchOn(plan, R.id.lv_delayed, 0, R.id.delayed_task_on_off));
        // A new delay is switched off and so has sent nothing yet.
        assertEquals(0, schedules(0).size());

        // The end time is taken before and after the toggle, so a minute boundary crossed in
        // between still matches one of them.
        String before = utcIn(30);
        toggle(plan, R.id.lv_delayed, 0, R.id.delayed_task_on_off);
        String after = utcIn(30);
        List<String> sent = schedules(2);
        assertEquals(2, sent.size());
        for (String body : sent) {
            assertTrue(body, body.contains(before) || body.contains(after));
            assertTrue(body, body.contains("\"repeat\":\"none\",\"attrs\":{\"LED_OnOff\":false}"));
        }
        // Each of the two bodies names exactly one of the two devices, so each lamp gets its own
        // request.
        assertTrue(sent.toString(), sent.get(0).contains(lamp.getDid()) ^ sent.get(1).contains(lamp.getDid()));
        assertTrue(sent.toString(), sent.get(0).contains(bulb) ^ sent.get(1).contains(bulb));
        assertTrue(switchOn(plan, R.id.lv_delayed, 0, R.id.delayed_task_on_off));
        // A 30-minute countdown shows zero whole hours remaining.
        assertTrue(texts(row(plan, R.id.lv_delayed, 0)).toString().contains("Remaining: 0h "));

        // Switching off hides the remaining time and sends no third request within 500 ms.
        toggle(plan, R.id.lv_delayed, 0, R.id.delayed_task_on_off);
        assertFalse(switchOn(plan, R.id.lv_delayed, 0, R.id.delayed_task_on_off));
        assertFalse(texts(row(plan, R.id.lv_delayed, 0)).toString().contains("Remaining"));
        assertFalse(scheduler.await(3, 500));
    }

    @Test
    public void aTappedDelayOpensWithItsSavedValuesTheEditShowsAndALongPressDeletesIt() throws Exception {
        Activity plan = openPlans();
        tab(plan, R.id.tv_delayed);
        addDelay(plan, R.id.tv_device_delayed, 1, 5, true, "Nap");

        tap(plan, R.id.lv_delayed, 0);
        Activity edit = AppStart.run(plan, 100);
        assertEquals("Desk lamp", text(edit, R.id.tv_delayed_device_neme));
        assertEquals("01:05", text(edit, R.id.tv_delayed_set));
        assertEquals("Nap", text(edit, R.id.et_delayed_set_name));
        // The off choice shows in white, which is how the saved turn-off is read back.
        assertEquals(Color.WHITE, ((TextView) edit.findViewById(R.id.tv_delayed_set_off)).getCurrentTextColor());
        click(edit, R.id.tv_delayed_set_on);
        click(edit, R.id.tv_delayed_complete);

        // Leaving for the timing tab and coming back makes the list show the edited delay, now
        // "Turn on" and 1h 5min.
        tab(plan, R.id.tv_timing);
        tab(plan, R.id.tv_delayed);
        List<String> row = texts(row(plan, R.id.lv_delayed, 0));
        assertTrue(row.toString(), row.containsAll(Arrays.asList("Desk lamp", "1h 5min", "Turn on", "Nap")));

        longPress(plan, R.id.lv_delayed, 0);
        confirm();
        assertEquals(0, rows(plan, R.id.lv_delayed));
        assertTrue(AppStart.visibleTexts(plan).contains("No delays yet. Tap + to add one."));
    }

    @Test
    public void delaysWithoutANameOrTimeListAndARowViewReusedForADelayOfAMissingDeviceShowsThatDelay() throws Exception {
        Activity plan = openPlans();
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        String sql = "INSERT INTO delayed(tdid, did, UID, name, onOff, time, open) VALUES(?,?,?,?,?,?,?)";
        // Times are stored as "h:mm" strings: "0:30" shows as 30min and "1:05" as 1h 5min. d3 has
        // neither a name nor a time, yet still makes a third row, and d2 names a device that is
        // not bound.
        db.execSQL(sql, new Object[] {"d1", lamp.getDid(), uid, "Nap", "false", "0:30", "false"});
        db.execSQL(sql, new Object[] {"d2", "gone", uid, "Away", "true", "1:05", "false"});
        db.execSQL(sql, new Object[] {"d3", lamp.getDid(), uid, null, "true", null, "false"});
        db.close();
        tab(plan, R.id.tv_delayed);
        ListView list = (ListView) plan.findViewById(R.id.lv_delayed);
        // Counting starts once the list is shown, so zero at the end means rebinding notified no
        // change.
        int[] changes = countChanges(list);
        assertEquals(3, rows(plan, R.id.lv_delayed));
        View first = row(plan, R.id.lv_delayed, 0);
        assertTrue(texts(first).containsAll(Arrays.asList("Desk lamp", "Nap", "30min", "Turn off")));

        // Scrolling hands a row's view to another position; the list's data stays as it was.
        List<String> shown = texts(list.getAdapter().getView(1, first, list));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Away", "1h 5min", "Turn on")));
        assertFalse(shown.toString(), shown.contains("Desk lamp") || shown.contains("Nap"));
        assertEquals(0, changes[0]);
    }
}
