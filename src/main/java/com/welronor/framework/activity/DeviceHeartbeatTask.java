package com.welronor.framework.activity;

import com.landatia.xpgconnect.XPGWifiDevice;

import java.util.TimerTask;

/**
 * Requests the status of every online, connected device. Online but unconnected devices are left to
 * MainDeviceCheckTask's login.
 */
class DeviceHeartbeatTask extends TimerTask {

	final MainActivity activity;

	DeviceHeartbeatTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The size is read once, so entries added during the loop are not visited.
		int size = BaseActivity.onlineDevices.size();
		for (int i = 0; i < size; i++) {
			XPGWifiDevice wifiDevice = BaseActivity.onlineDevices.get(i).getWifiDevice();
			if (wifiDevice.isOnline() && wifiDevice.isConnected()) {
				activity.wifiSdk.requestStatus(wifiDevice);
			}
		}
	}

}
