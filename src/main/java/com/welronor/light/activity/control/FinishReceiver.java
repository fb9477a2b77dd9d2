/*
 * Closes the light control activity when it receives a broadcast whose action is exactly
 * "DELETES". Other actions are ignored.
 */
package com.welronor.light.activity.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishReceiver extends BroadcastReceiver {

    final LightControlActivity controlActivity;

    FinishReceiver(LightControlActivity lightControlActivity) {
        this.controlActivity = lightControlActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without an action throws NullPointerException here.
        if (intent.getAction().equals("DELETES")) {
            this.controlActivity.finish();
        }
    }
}
