/*
 * Shows a toast asking the user to connect whenever a broadcast arrives while the active network
 * is missing or not connected, and shows nothing otherwise.
 */
package com.welronor.framework.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.common.ui.toast.ToastUtils;
import com.welronor.light.R;

/**
 * Registered for connectivity changes by every screen; when a change leaves no connected network
 * it asks the user to connect one.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    public ConnectionChangeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action is never checked, so any broadcast this receiver gets leads to the
        // same network check.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, context.getString(R.string.please_connect_network));
        }
    }
}
