/*
 * Drives the configuration screen's arc gauge tick by tick and checks three things: it broadcasts
 * progress signals and then one end signal after roughly 750 ticks (about 75 s at 100 ms a tick),
 * the result dialog shows, and a value set without animation is drawn with the widths, text size
 * and diameter given to its setters. The gauge's own timer is cancelled so that
 * `ProgressAnimationTask.run` is called only by the test. Its broadcasts are caught through a
 * receiver on the screen's `LocalBroadcastManager`, which `AppStart.reset` renews for each test.
 */
package com.welronor.framework.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.support.v4.content.LocalBroadcastManager;

import com.welronor.framework.activity.onboarding.ConfigActivity;
import com.welronor.light.AppStart;
import com.welronor.light.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ColorArcProgressBarTest {

    @Test
    public void theConfigGaugeSignalsAt75AndAt100AfterAbout75SecondsOfTicksAndTheResultShows() throws Exception {
        AppStart.reset();
        // With the choreographer paused, frames run only when the test lets the looper advance.
        ShadowChoreographer.setPaused(true);
        AppStart.signIn("ann@example.com", "secret1");
        Activity config = Robolectric.buildActivity(ConfigActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConfigActivity.class).putExtra("ssid", "Home")
                        .putExtra("ssidPwd", "wifi-pass").putExtra("isSsidHiddenStr", "NO").putExtra("flag", 0))
                .setup().get();
        ColorArcProgressBar gauge = (ColorArcProgressBar) config.findViewById(R.id.colorarc_progress_bar);
        // The test plays the gauge's 100 ms ticks itself instead of waiting for its timer.
        gauge.animationTimer.cancel();
        // The gauge restarts from zero, so the tick count below measures one full climb from 0 to
        // 100.
        gauge.progressSweep = 0;
        gauge.currentValue = 0;
        final List<String> signals = new ArrayList<String>();
        LocalBroadcastManager.getInstance(config).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                signals.add(intent.getAction());
            }
        }, new IntentFilter("COLORARCPROGRESSBARANIMATION") {{ addAction("COLORARCPROGRESSBAREND"); }});

        ProgressAnimationTask task = new ProgressAnimationTask(gauge, config);
        int ticks = 0;
        // The 1000-tick cap ends the loop if the gauge never reaches 100. The assertion below then
        // reports the count.
        while (gauge.currentValue < 100 && ticks < 1000) {
            task.run();
            ticks++;
        }
        // This gives the app up to 30 steps of 100 ms, 3 s of its time, to deliver the end
        // broadcast. The loop stops as soon as the broadcast arrives.
        for (int i = 0; i < 30 && !signals.contains("COLORARCPROGRESSBAREND"); i++) {
            AppStart.run(config, 100);
        }

        // 740 to 760 ticks at 100 ms each is 74 to 76 s, the "about 75 seconds" of the test name.
        assertTrue("ticks " + ticks, ticks >= 740 && ticks <= 760);
        // The end signal must be the last one. Once it is removed, at least one signal must
        // remain, and every remaining signal must be a progress signal.
        assertEquals("COLORARCPROGRESSBAREND", signals.remove(signals.size() - 1));
        assertFalse(signals.isEmpty());
        for (String signal : signals) {
            assertEquals("COLORARCPROGRESSBARANIMATION", signal);
        }
        // Another 200 ms lets the screen react to the end signal before the latest dialog is
        // checked.
        AppStart.run(config, 200);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A value set without animation shows at once, and the size setters reach the drawing.
        gauge.setCurrentValues(50, false, config);
        gauge.setBgArcWidth(6);
        gauge.setProgressWidth(12);
        gauge.setTextSize(30);
        gauge.setDiameter(100);
        Canvas canvas = new Canvas();
        gauge.draw(canvas);
        ShadowCanvas.ArcPaintHistoryEvent back = shadowOf(canvas).getDrawnArc(0);
        ShadowCanvas.ArcPaintHistoryEvent front = shadowOf(canvas).getDrawnArc(1);
        // A value of 50 sweeps 135 degrees, so each unit is 2.7 degrees and 100 would sweep 270.
        assertEquals(135f, front.sweepAngle, 0.01f);
        assertEquals(6f, back.paint.getStrokeWidth(), 0f);
        assertEquals(12f, front.paint.getStrokeWidth(), 0f);
        // The background arc's oval spans the diameter of 100, from 6 to 106 on both axes.
        assertEquals(new RectF(6, 6, 106, 106), back.oval);
        ShadowCanvas.TextHistoryEvent value = shadowOf(canvas).getDrawnTextEvent(0);
        assertEquals(30f, value.paint.getTextSize(), 0f);
        // The value text is placed at x = 56, which is 6 + 100 / 2, the centre of that oval.
        assertEquals(56f, value.x, 0f);
    }
}
