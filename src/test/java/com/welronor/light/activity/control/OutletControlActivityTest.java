/*
 * Drives the app under Robolectric from a reset, signed-in launch through the main screen and the
 * device-add screen to the outlet screen, then checks that screen's labels and how its ring
 * answers a touch. Each screen change is awaited with until, which steps the app forward and
 * asserts on the class of whatever activity ends on top. The ring check sends a single ACTION_DOWN
 * on the ring's right edge and expects a quarter turn.
 */
package com.welronor.light.activity.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.welronor.framework.activity.MainActivity;
import com.welronor.framework.activity.onboarding.SearchDeviceAddActivity;
import com.welronor.framework.widget.CircularRingView;
import com.welronor.light.AppStart;
import com.welronor.light.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class OutletControlActivityTest {

    /**
     * Calls AppStart.run(top, 200) at most 50 times, each time taking the returned activity as the
     * new top, and stops once its class is type; if it never is, the assertEquals fails the test.
     */
    private static Activity until(Activity top, Class<?> type) throws Exception {
        for (int i = 0; i < 50 && top.getClass() != type; i++) {
            top = AppStart.run(top, 200);
        }
        assertEquals(type, top.getClass());
        return top;
    }

    @Test
    public void theOutletTileOpensTheOutletScreenWhoseRingFollowsAFinger() throws Exception {
        AppStart.reset();
        AppStart.signIn("ann@example.com", "secret1");
        Activity main = until(AppStart.launch(), MainActivity.class);
        // The click only starts the move to the next screen, so until must wait for
        // SearchDeviceAddActivity before its views are used.
        main.findViewById(R.id.iv_add).performClick();
        Activity add = until(main, SearchDeviceAddActivity.class);
        add.findViewById(R.id.rl_outlet).performClick();
        Activity outlet = until(add, OutletControlActivity.class);

        assertTrue(AppStart.visibleTexts(outlet).containsAll(Arrays.asList(outlet.getString(R.string.outlet),
                outlet.getString(R.string.outlet_tips), outlet.getString(R.string.outlet_all),
                outlet.getString(R.string.outlet_socket_1), outlet.getString(R.string.outlet_socket_5),
                outlet.getString(R.string.close))));

        CircularRingView ring = (CircularRingView) outlet.findViewById(R.id.ring);
        assertTrue(ring.isShown());
        // The ring is painted #f5f5f5: the view's own background must differ, or only the thumb shows.
        assertNotEquals(Color.parseColor("#f5f5f5"), ((ColorDrawable) ring.getBackground()).getColor());
        // The ring lies 260 px inside half the view's shorter side; a finger on its right edge is a quarter turn.
        float radius = Math.min(ring.getWidth(), ring.getHeight()) / 2f - 260;
        // Down time and event time are the same instant; the test expects a lone ACTION_DOWN, with
        // no move after it, to set the ring already, and 90 degrees to read as progress 25, a
        // quarter of the range.
        long now = SystemClock.uptimeMillis();
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                ring.getWidth() / 2f + radius, ring.getHeight() / 2f, 0));
        assertEquals(90, ring.getAngle());
        assertEquals(25, ring.getProgress());
    }
}
