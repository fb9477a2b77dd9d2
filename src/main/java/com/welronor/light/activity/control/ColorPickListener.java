/*
 * Applies a colour chosen in the picker. It switches to work mode 0, splits the colour into the
 * activity's red, green and blue fields, then sends it to the current device.
 */
package com.welronor.light.activity.control;

import android.graphics.Color;
import android.util.Log;

import com.welronor.framework.widget.ResultCallback;

class ColorPickListener implements ResultCallback {

    final LightControlActivity controlActivity;

    ColorPickListener(LightControlActivity lightControlActivity) {
        this.controlActivity = lightControlActivity;
    }

    @Override
    public void onResult(int color, String content) {
        this.controlActivity.setWorkMode(0);
        Log.i("asd_color", "" + LightControlActivity.currentDevice.getDid());

        this.controlActivity.currentColor = color;
        // Color splits the packed int by bytes. For example, 0xFF336699 gives red 51, green 102
        // and blue 153.
        this.controlActivity.red = Color.red(this.controlActivity.currentColor);
        this.controlActivity.green = Color.green(this.controlActivity.currentColor);
        this.controlActivity.blue = Color.blue(this.controlActivity.currentColor);
        this.controlActivity.setControlMode(0);
        // The packed int, alpha byte included, is what goes to the device, not the three channel
        // fields.
        this.controlActivity.wifiSdk.sendColor(LightControlActivity.currentDevice, color);
    }
}
