/*
 * Advances a ColorArcProgressBar's animation by one tick per timer run, changing the bar's sweep
 * and value fields directly. It posts a local broadcast at 75 and another at 100, where it also
 * cancels the bar's timer.
 */
package com.welronor.framework.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.TimerTask;

class ProgressAnimationTask extends TimerTask {
    ProgressAnimationTask(final ColorArcProgressBar progressBar, final Context context) {
        this.progressBar = progressBar;
        this.context = context;
    }

    @Override
    public void run() {
        // The sweep grows three times faster while the value is at most 50; in both branches the
        // value is the sweep divided by valueScale.
        if (progressBar.currentValue <= 50.0F) {
            progressBar.progressSweep += 0.72;
            progressBar.currentValue = progressBar.progressSweep / progressBar.valueScale;
        } else {
            progressBar.progressSweep += 0.24;
            progressBar.currentValue = progressBar.progressSweep / progressBar.valueScale;
        }

        String result = String.format("%.0f", progressBar.currentValue);

        // The comparison uses the value rounded to a whole number, so each tick that rounds to 75
        // sends this broadcast again.
        if (result.equals("75")) {
            Intent intent = new Intent("COLORARCPROGRESSBARANIMATION");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        if (progressBar.currentValue >= 100.0F) {
            Intent intent = new Intent("COLORARCPROGRESSBAREND");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            progressBar.animationTimer.cancel();
        }
    }

    final Context context;
    final ColorArcProgressBar progressBar;
}
