/*
 * Turns a connectivity broadcast into a reconnect call on the owning MainActivity, using
 * NetworkUtils to test availability at the moment of delivery.
 */
package com.welronor.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welronor.framework.utils.NetworkUtils;

/**
 * Registered by MainActivity while it is resumed. When a connectivity change leaves the phone
 * connected, it asks for the device list again through reconnect(); losing the network does
 * nothing.
 */
class NetworkChangeReceiver extends BroadcastReceiver {
	final MainActivity activity;

	NetworkChangeReceiver(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Checked at delivery time rather than read from the intent, so only the current state
		// matters.
		boolean state = NetworkUtils.isNetworkAvailable(context);
		Log.i("networkchange", "change" + state);
		if (state) {
			activity.reconnect();
		}
	}
}
