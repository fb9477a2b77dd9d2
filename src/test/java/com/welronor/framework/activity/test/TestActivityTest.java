package com.welronor.framework.activity.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.welronor.framework.widget.CircularRingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class TestActivityTest {

    @Test
    public void theTestScreenShowsAFullRingThatFollowsAFinger() throws Exception {
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        CircularRingView ring = (CircularRingView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(360, ring.getAngle());

        // The ring lies 260 px inside half the view's shorter side; its bottom is half a turn.
        float radius = Math.min(ring.getWidth(), ring.getHeight()) / 2f - 260;
        long now = SystemClock.uptimeMillis();
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                ring.getWidth() / 2f, ring.getHeight() / 2f + radius, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE,
                ring.getWidth() / 2f - radius, ring.getHeight() / 2f, 0));

        assertEquals(270, ring.getAngle());
        assertEquals(75, ring.getProgress());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TestActivity")) {
            logged |= item.msg.equals("ring value: 50");
        }
        assertTrue(logged);
    }
}
