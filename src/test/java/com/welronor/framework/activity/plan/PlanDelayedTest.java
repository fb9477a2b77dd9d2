package com.welronor.framework.activity.plan;

import static com.welronor.framework.activity.plan.PlanScreens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.landatia.xpgconnect.XPGWifiSDK;
import com.welronor.light.AppStart;
import com.welronor.light.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PlanDelayedTest {

    @After
    public void stopScheduler() {
        scheduler.stop();
    }

    private static void addDelay(Activity plan, int entryId, int hours, int minutes, boolean off, String name)
            throws Exception {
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
        SimpleDateFormat format = new SimpleDateFormat("'\"date\":\"'yyyy-MM-dd'\",\"time\":\"'HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(System.currentTimeMillis() + minutes * 60000L);
    }

    @Test
    public void aDelayForASceneStartsOffAndItsSwitchSendsTheCountdownToEachLampOfTheScene() throws Exception {
        String bulb = XPGWifiSDK.sharedInstance().addLanDevice("Bulb").getDid();
        Activity plan = openPlans();
        scene(uid, "g1", "Living", lamp.getDid(), bulb);
        tab(plan, R.id.tv_delayed);
        addDelay(plan, R.id.tv_group_delayed, 0, 30, true, "Nap");

        List<String> row = texts(row(plan, R.id.lv_delayed, 0));
        assertTrue(row.toString(), row.containsAll(Arrays.asList("Living", "30min", "Turn off", "Nap")));
        assertFalse(switchOn(plan, R.id.lv_delayed, 0, R.id.delayed_task_on_off));
        assertEquals(0, schedules(0).size());

        String before = utcIn(30);
        toggle(plan, R.id.lv_delayed, 0, R.id.delayed_task_on_off);
        String after = utcIn(30);
        List<String> sent = schedules(2);
        assertEquals(2, sent.size());
        for (String body : sent) {
            assertTrue(body, body.contains(before) || body.contains(after));
            assertTrue(body, body.contains("\"repeat\":\"none\",\"attrs\":{\"LED_OnOff\":false}"));
        }
        assertTrue(sent.toString(), sent.get(0).contains(lamp.getDid()) ^ sent.get(1).contains(lamp.getDid()));
        assertTrue(sent.toString(), sent.get(0).contains(bulb) ^ sent.get(1).contains(bulb));
        assertTrue(switchOn(plan, R.id.lv_delayed, 0, R.id.delayed_task_on_off));
        assertTrue(texts(row(plan, R.id.lv_delayed, 0)).toString().contains("Remaining: 0h "));

        toggle(plan, R.id.lv_delayed, 0, R.id.delayed_task_on_off);
        assertFalse(switchOn(plan, R.id.lv_delayed, 0, R.id.delayed_task_on_off));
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
        assertEquals(Color.WHITE, ((TextView) edit.findViewById(R.id.tv_delayed_set_off)).getCurrentTextColor());
        click(edit, R.id.tv_delayed_set_on);
        click(edit, R.id.tv_delayed_complete);

        tab(plan, R.id.tv_timing);
        tab(plan, R.id.tv_delayed);
        List<String> row = texts(row(plan, R.id.lv_delayed, 0));
        assertTrue(row.toString(), row.containsAll(Arrays.asList("Desk lamp", "1h 5min", "Turn on", "Nap")));

        longPress(plan, R.id.lv_delayed, 0);
        confirm();
        assertEquals(0, rows(plan, R.id.lv_delayed));
        assertTrue(AppStart.visibleTexts(plan).contains("No delays yet. Tap + to add one."));
    }
}
