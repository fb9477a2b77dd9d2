/*
 * Drives colour temperature from a seek bar. Dragging updates a Kelvin label and starting a drag
 * selects work mode 1. Releasing stores the inverted value, clears the RGB fields and sends the
 * value to the device.
 */
package com.welronor.light.activity.control;

import android.util.Log;
import android.widget.SeekBar;

class ColorTempSeekListener implements SeekBar.OnSeekBarChangeListener {

    final LightControlActivity controlActivity;

    ColorTempSeekListener(LightControlActivity lightControlActivity) {
        this.controlActivity = lightControlActivity;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        double position = seekBar.getProgress();
        Log.i("asd_pro", "" + position);
        Log.i("asd_pro_result", "" + position);
        // The label maps progress 0 to 254 onto 2500K to 6400K, truncating. For example, progress
        // 127 gives 0.5 times 3900 = 1950, shown as 4450K.
        this.controlActivity.tempText.setText(((int) ((position / 254.0d) * 3900.0d) + 2500) + "K");
    }


    public void onStartTrackingTouch(SeekBar seekBar) {
        this.controlActivity.setWorkMode(1);

    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // the value sent to the device runs opposite to the seek bar
        Log.i("asd_temp_seekbar", "" + (254 - seekBar.getProgress()));
        // For example, progress 54 is stored and sent as 200, and progress 0 becomes 254.
        this.controlActivity.colorTemp = 254 - seekBar.getProgress();
        // The channels are zeroed here. A later status report only restores them when its mode is
        // "0".
        this.controlActivity.red = 0;
        this.controlActivity.green = 0;
        this.controlActivity.blue = 0;
        this.controlActivity.wifiSdk.setColorTemperature(LightControlActivity.currentDevice, 254 - seekBar.getProgress());
        this.controlActivity.setControlMode(1);
    }
}
