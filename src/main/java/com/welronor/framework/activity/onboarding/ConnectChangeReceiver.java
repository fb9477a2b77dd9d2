/*
 * Feeds Wi-Fi changes into ConnectWifiActivity by writing its ssid field and then signalling its
 * handler.
 */
package com.welronor.framework.activity.onboarding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welronor.framework.utils.NetworkUtils;

/**
 * Listens for connectivity changes while the screen is resumed. It posts CHANGE_WIFI only when
 * Wi-Fi is connected, so losing Wi-Fi posts nothing.
 */
public class ConnectChangeReceiver extends BroadcastReceiver {
	final ConnectWifiActivity activity;

	public ConnectChangeReceiver(ConnectWifiActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Tests Wi-Fi specifically, so a mobile-data connection posts nothing.
		boolean state = NetworkUtils.isWifiConnected(context);
		Log.i("networkchange", "change" + state);
		if (state) {
			// ssid is written before the message is sent, so it is already set when CHANGE_WIFI is
			// handled.
			activity.ssid = NetworkUtils.getCurrentSsid(context);
			activity.handler.sendEmptyMessage(ConnectWifiActivity.handler_key.CHANGE_WIFI
					.ordinal());
		}
	}
}
