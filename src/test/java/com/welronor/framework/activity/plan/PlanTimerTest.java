package com.welronor.framework.activity.plan;

import static com.welronor.framework.activity.plan.PlanScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.welronor.light.AppStart;
import com.welronor.light.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalTime;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PlanTimerTest {

    @After
    public void stopScheduler() {
        scheduler.stop();
    }

    private static Activity addTimer(Activity plan, int entryId, int hour, int minute, boolean off, String name)
            throws Exception {
        Activity set = add(plan, R.id.ib_time, entryId);
        pickTime(set, R.id.tv_time_set, hour, minute);
        if (off) {
            click(set, R.id.tv_time_set_off);
        }
        name(set, R.id.et_time_set_name, name);
        click(set, R.id.tv_timing_complete);
        assertTrue(set.isFinishing());
        return set;
    }

    @Test
    public void aTimerAddedForTheLampIsListedEnabledAndItsScheduleSent() throws Exception {
        Activity plan = openPlans();
        // An hour earlier than now: a one-time timer then runs tomorrow instead of expiring at once.
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 23) % 24;
        addTimer(plan, R.id.tv_device_timing, hour, 30, true, "Night");

        assertEquals(1, rows(plan, R.id.lv_timing));
        List<String> row = texts(row(plan, R.id.lv_timing, 0));
        String time = String.format("%02d:30", hour);
        assertTrue(row.toString(), row.containsAll(Arrays.asList("Desk lamp", time, "Off", "Night", "Once")));
        assertFalse(row.contains("Done"));
        assertTrue(switchOn(plan, R.id.lv_timing, 0, R.id.task_on_off));
        List<String> sent = schedules(1);
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("\"did\":\"" + lamp.getDid() + "\""));
        assertTrue(sent.get(0).contains("\"LED_OnOff\":false"));
        assertTrue(sent.get(0).contains("\"repeat\":\"none\""));
    }

    @Test
    public void aTappedTimerOpensWithItsSavedValuesAndTheEditKeepsLampActionAndDays() throws Exception {
        Activity plan = openPlans();
        Activity set = add(plan, R.id.ib_time, R.id.tv_device_timing);
        pickTime(set, R.id.tv_time_set, 7, 15);
        click(set, R.id.tv_time_set_off);
        name(set, R.id.et_time_set_name, "Wake");
        click(set, R.id.tv_time_set_repeat_content);
        View week = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        week.findViewById(R.id.rl_mon).performClick();
        week.findViewById(R.id.rl_wed).performClick();
        week.findViewById(R.id.btn_check_complete).performClick();
        click(set, R.id.tv_timing_complete);

        tap(plan, R.id.lv_timing, 0);
        Activity edit = AppStart.run(plan, 100);
        assertEquals("Desk lamp", text(edit, R.id.tv_device_neme));
        assertEquals("07:15", text(edit, R.id.tv_time_set));
        assertEquals("Wake", text(edit, R.id.et_time_set_name));
        assertEquals("Monday Wednesday ", text(edit, R.id.tv_time_set_repeat_content));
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
        addTimer(plan, R.id.tv_device_timing, 8, 0, false, "One");
        addTimer(plan, R.id.tv_device_timing, 9, 0, false, "Two");

        longPress(plan, R.id.lv_timing, 0);
        confirm();
        assertEquals(1, rows(plan, R.id.lv_timing));
        assertTrue(texts(row(plan, R.id.lv_timing, 0)).contains("Two"));

        tap(plan, R.id.lv_timing, 0);
        Activity edit = AppStart.run(plan, 100);
        click(edit, R.id.delete_lv);
        confirm();
        assertTrue(edit.isFinishing());
        tab(plan, R.id.tv_delayed);
        tab(plan, R.id.tv_timing);
        assertEquals(0, rows(plan, R.id.lv_timing));
        assertTrue(AppStart.visibleTexts(plan).contains("No timers yet. Tap + to add one."));
    }

    private static String utc(String local) {
        return LocalTime.parse(local).minusSeconds(TimeZone.getDefault().getRawOffset() / 1000).toString();
    }

    @Test
    public void eachRowsSwitchSendsItsOwnTimerAndSwitchingOffSendsNothing() throws Exception {
        Activity plan = openPlans();
        addTimer(plan, R.id.tv_device_timing, 8, 0, false, "Up");
        addTimer(plan, R.id.tv_device_timing, 9, 0, true, "Down");
        assertEquals(1, schedules(1).size());

        toggle(plan, R.id.lv_timing, 0, R.id.task_on_off);
        assertFalse(switchOn(plan, R.id.lv_timing, 0, R.id.task_on_off));
        toggle(plan, R.id.lv_timing, 0, R.id.task_on_off);
        toggle(plan, R.id.lv_timing, 1, R.id.task_on_off);
        toggle(plan, R.id.lv_timing, 1, R.id.task_on_off);

        List<String> sent = schedules(3);
        assertEquals(3, sent.size());
        assertTrue(sent.get(1), sent.get(1).contains("\"time\":\"" + utc("08:00") + "\",\"repeat\":\"none\",\"attrs\":{\"LED_OnOff\":true}"));
        assertTrue(sent.get(2), sent.get(2).contains("\"time\":\"" + utc("09:00") + "\",\"repeat\":\"none\",\"attrs\":{\"LED_OnOff\":false}"));
        assertTrue(switchOn(plan, R.id.lv_timing, 0, R.id.task_on_off) && switchOn(plan, R.id.lv_timing, 1, R.id.task_on_off));
    }
}
