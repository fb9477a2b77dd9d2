/*
 * Handles a tap on a device row. If the device is bound to the current user and online, the main
 * activity logs into it. If it is offline, an action is broadcast locally. Null or unbound devices
 * do nothing.
 */
package com.welronor.framework.adapter;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.welronor.framework.activity.MainActivity;
import com.landatia.xpgconnect.XPGWifiDevice;

class DeviceClickListener implements View.OnClickListener {
	final BoundDeviceListAdapter adapter;
	final XPGWifiDevice device;

	DeviceClickListener(BoundDeviceListAdapter adapter, XPGWifiDevice device) {
		this.adapter = adapter;
		this.device = device;
	}

	
	public void onClick(View v) {
		// The cast assumes the adapter was built with the main activity as its context.
		MainActivity mactivity = (MainActivity) adapter.context;
		if ((device != null) && (device.isBind(adapter.currentUser.getUid()))) {
			if (device.isOnline()) {
				mactivity.loginPending = true;
				mactivity.loginDevice(device);
			} else {
				// The offline path only sends this action string and passes no device data.
				Intent temp = new Intent("DROPPEDPOPUPWINDOW");
				LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(temp);
			}
		}
	}
}
