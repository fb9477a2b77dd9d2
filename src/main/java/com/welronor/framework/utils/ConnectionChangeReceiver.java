package com.welronor.framework.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for connectivity changes by every screen; it takes no action.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    public ConnectionChangeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
