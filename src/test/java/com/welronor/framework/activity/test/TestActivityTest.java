/*
 * Opens TestActivity on a fixed 411 by 891 dp xxhdpi screen and works its ring both by touch and
 * from code. It reads the angle and progress back and checks where the thumb bitmap is drawn,
 * using Robolectric's canvas description. Touch points are placed from the ring's centre and
 * radius, so the qualifiers fix the pixel sizes they rely on.
 */
package com.welronor.framework.activity.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.welronor.framework.widget.CircularRingView;
import com.welronor.light.R;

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
        // The screen's ring starts as a full turn, 360 degrees.
        assertEquals(360, ring.getAngle());

        // The ring lies 260 px inside half the view's shorter side; its bottom is half a turn.
        float radius = Math.min(ring.getWidth(), ring.getHeight()) / 2f - 260;
        long now = SystemClock.uptimeMillis();
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                ring.getWidth() / 2f, ring.getHeight() / 2f + radius, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE,
                ring.getWidth() / 2f - radius, ring.getHeight() / 2f, 0));

        // The value is the angle divided by 3.6: 270 degrees gives 75. The bottom point touched
        // first, 180 degrees, gives the 50 that the screen logged.
        assertEquals(270, ring.getAngle());
        assertEquals(75, ring.getProgress());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TestActivity")) {
            logged |= item.msg.equals("ring value: 50");
        }
        assertTrue(logged);

        // A move to 271 degrees keeps the value 75; setProgress from code then turns the ring and its thumb.
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE,
                ring.getWidth() / 2f - radius, ring.getHeight() / 2f - radius * (float) Math.tan(Math.toRadians(1)), 0));
        // 271 divided by 3.6 is about 75.3, so the value stays 75.
        assertEquals(75, ring.getProgress());
        ring.setProgress(50);
        assertEquals(180, ring.getAngle());
        Bitmap thumb = BitmapFactory.decodeResource(screen.getResources(), R.drawable.pic_yuan);
        // Expected end of the canvas description: the thumb bitmap centred on the ring's bottom
        // point, which is half a turn, or value 50.
        String bottom = " at (" + (ring.getWidth() / 2 - thumb.getWidth() / 2) + ","
                + (ring.getHeight() / 2 + (int) radius - thumb.getHeight() / 2) + ")";
        Canvas canvas = new Canvas();
        ring.draw(canvas);
        assertTrue(shadowOf(canvas).getDescription(), shadowOf(canvas).getDescription().endsWith(bottom));
        // Laid out again, the thumb stays where the ring's value is.
        ring.requestLayout();
        // Idling the main looper runs the pending layout before the ring is drawn again.
        shadowOf(Looper.getMainLooper()).idle();
        canvas = new Canvas();
        ring.draw(canvas);
        assertTrue(shadowOf(canvas).getDescription(), shadowOf(canvas).getDescription().endsWith(bottom));
    }
}
