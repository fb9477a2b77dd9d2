/*
 * Timer task that logs the current device in with the session uid and token.
 */
package com.welronor.light.activity.control;

import java.util.TimerTask;

class LoginTimerTask extends TimerTask {

    final LightControlActivity controlActivity;

    LoginTimerTask(LightControlActivity lightControlActivity) {
        this.controlActivity = lightControlActivity;
    }

    public void run() {
        // This runs on the Timer's thread. Login is attempted only while the device is bound to
        // this uid, online and not yet connected, so repeated runs do nothing once it connects.
        if (LightControlActivity.currentDevice.isBind(this.controlActivity.userSession.getUid()) && LightControlActivity.currentDevice.isOnline() && !LightControlActivity.currentDevice.isConnected()) {
            LightControlActivity.currentDevice.login(this.controlActivity.userSession.getUid(), this.controlActivity.userSession.getToken());
        }
    }
}
