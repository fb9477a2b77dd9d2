/*
 * When a CHANGE_WIFI code arrives, the handler copies the activity's current ssid into ssidView on
 * the handler's thread, so other code can post the code instead of touching the view directly.
 */
package com.welronor.framework.activity.onboarding;

import android.os.Handler;
import android.os.Message;

class ConnectWifiHandler extends Handler {
	final ConnectWifiActivity connectActivity;

	ConnectWifiHandler(ConnectWifiActivity activity) {
		this.connectActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		ConnectWifiActivity.handler_key key = ConnectWifiActivity.handler_key.values()[msg.what];

		// Codes other than CHANGE_WIFI are ignored.
		switch (key) {
		case CHANGE_WIFI: {
			connectActivity.ssidView.setText(connectActivity.ssid);
			break;
		}
		default:
			break;
		}
	}
}
