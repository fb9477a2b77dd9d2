/*
 * Handles the power button. While powerOn is true, a click sends power off to the current device
 * and closes the loading dialog.
 */
package com.welronor.light.activity.control;

import android.view.View;

import com.welronor.framework.utils.DialogUtils;

class PowerToggleClickListener implements View.OnClickListener {

    final LightControlActivity controlActivity;

    PowerToggleClickListener(LightControlActivity lightControlActivity) {
        this.controlActivity = lightControlActivity;
    }

    @Override
    public void onClick(View v) {
        if (this.controlActivity.powerOn) {
            this.controlActivity.wifiSdk.setPower(LightControlActivity.currentDevice, false);
            // The dialog is closed right after the command, without waiting for a device reply.
            DialogUtils.dismissDialog(this.controlActivity, this.controlActivity.loadingDialog);
            return;
        }
    }
}
