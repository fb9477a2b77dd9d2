package com.welronor.framework.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ColorArcProgressBarTest {

    @Test
    public void theConfigGaugeSignalsAt75AndAt100AfterAbout75SecondsThenStopsAndTheResultShows() {
        AppStart.reset();
        ShadowChoreographer.setPaused(true);
        AppStart.signIn("ann@example.com", "secret1");
        Activity config = Robolectric.buildActivity(ConfigActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConfigActivity.class).putExtra("ssid", "Home")
                        .putExtra("ssidPwd", "wifi-pass").putExtra("isSsidHiddenStr", "NO").putExtra("flag", 0))
                .setup().get();
        ColorArcProgressBar gauge = (ColorArcProgressBar) config.findViewById(R.id.colorarc_progress_bar);
        // The test plays the gauge's 100 ms ticks itself instead of waiting for its timer.
        gauge.animationTimer.cancel();
        gauge.progressSweep = 0;
        gauge.currentValue = 0;
        final List<String> signals = new ArrayList<String>();
        final int[] tick = {0};
        LocalBroadcastManager.getInstance(config).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                signals.add(intent.getAction() + "@" + tick[0]);
            }
        }, new IntentFilter("COLORARCPROGRESSBARANIMATION") {{ addAction("COLORARCPROGRESSBAREND"); }});

        ProgressAnimationTask task = new ProgressAnimationTask(gauge, config);
        while (!signals.toString().contains("END") && tick[0] < 1000) {
            tick[0]++;
            task.run();
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(tick[0] >= 740 && tick[0] <= 760);
        assertEquals(100, Math.round(gauge.currentValue));
        String first = signals.get(0);
        assertTrue(first.startsWith("COLORARCPROGRESSBARANIMATION@"));
        int at = Integer.parseInt(first.substring(first.indexOf('@') + 1));
        assertTrue(at > 450 && at < 470);
        assertEquals("COLORARCPROGRESSBAREND@" + tick[0], signals.get(signals.size() - 1));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
