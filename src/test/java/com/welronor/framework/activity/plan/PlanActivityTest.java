package com.welronor.framework.activity.plan;

import static com.welronor.framework.activity.plan.PlanScreens.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.welronor.light.AppStart;
import com.welronor.light.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlanActivityTest {

    @After
    public void stopScheduler() {
        scheduler.stop();
    }

    @Test
    public void theMenuOpensPlansWhereEachTabShowsItsOwnList() throws Exception {
        Activity plan = openPlans();
        assertEquals(PlanActivity.class, plan.getClass());
        String timers = "No timers yet. Tap + to add one.", delays = "No delays yet. Tap + to add one.",
                cycles = "No cycles yet. Tap + to add one.";
        assertTrue(AppStart.visibleTexts(plan).contains(timers));

        tab(plan, R.id.tv_delayed);
        List<String> shown = AppStart.visibleTexts(plan);
        assertTrue(shown.contains(delays) && !shown.contains(timers));
        tab(plan, R.id.tv_circulation);
        shown = AppStart.visibleTexts(plan);
        assertTrue(shown.contains(cycles) && !shown.contains(delays));
        tab(plan, R.id.tv_timing);
        shown = AppStart.visibleTexts(plan);
        assertTrue(shown.contains(timers) && !shown.contains(cycles));
    }
}
