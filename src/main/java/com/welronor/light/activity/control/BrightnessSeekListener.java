/*
 * Tracks the brightness seek bar. The percent label follows every progress change, and the value
 * is stored and sent to the current device only once, when the finger lifts.
 */
package com.welronor.light.activity.control;

import android.util.Log;
import android.widget.SeekBar;

class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {

    final LightControlActivity controlActivity;

    BrightnessSeekListener(LightControlActivity lightControlActivity) {
        this.controlActivity = lightControlActivity;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This also runs for programmatic changes, since fromUser is not checked. For example,
        // progress 42 shows "42%".
        this.controlActivity.percentText.setText(String.valueOf(progress) + "%");
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // a brightness of 0 is sent as 1
        if (seekBar.getProgress() == 0) {
            this.controlActivity.brightness = 1;
            this.controlActivity.wifiSdk.setBrightness(LightControlActivity.currentDevice, 1);
        } else {
            // brightness is stored before sending, so the field matches the last value sent from
            // here.
            this.controlActivity.brightness = seekBar.getProgress();
            this.controlActivity.wifiSdk.setBrightness(LightControlActivity.currentDevice, seekBar.getProgress());
        }
        Log.i("cccccc", "@" + this.controlActivity.red + this.controlActivity.green + this.controlActivity.blue);
    }
}
