/*
 * Runs repeatedly on a Timer thread against MainActivity's shared state: lastDiscoveredTime and
 * devicesMerged gate a one-off merge, BaseActivity.deviceList and onlineDevices are read and
 * grown, and the activity's wifiSdk, handler and loginDevice are called. After a merge it posts
 * UiRefreshTask to the UI thread and sends FOUND; every run then walks onlineDevices for due
 * rechecks.
 */
package com.welronor.framework.activity;

import android.util.Log;

import com.welronor.framework.entity.Device;
import com.landatia.xpgconnect.XPGWifiDevice;

import java.util.TimerTask;

/**
 * Once discovery has been quiet for over a second, merges deviceList into onlineDevices. On each
 * run it then logs in at most one stale, bound, online but unconnected device.
 */
class MainDeviceCheckTask extends TimerTask {

	final MainActivity activity;

	MainDeviceCheckTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Captured before the merge and raised with each append, so the recheck loop below also
		// covers entries added in this run.
		int onlineSize = BaseActivity.onlineDevices.size();
		// One timestamp serves both the quiet-period test and the 10 s rechecks of this run.
		long now = System.currentTimeMillis();

		// devicesMerged is set before the null check, so the merge runs at most once until the
		// flag is cleared again.
		if ((now - activity.lastDiscoveredTime) > 1000 && !activity.devicesMerged) {
			// Quiet means strictly over 1000 ms: with lastDiscoveredTime 3000, now 4001 merges and
			// now 4000 does not.
			activity.devicesMerged = true;

			// Either list being null ends the whole run, including the recheck loop.
			if (BaseActivity.deviceList == null || BaseActivity.onlineDevices == null) {
				return;
			}

			int size = BaseActivity.deviceList.size();

			for (int i = 0; i < size; i++) {
				XPGWifiDevice xpgWifiDevice = BaseActivity.deviceList.get(i);
				// Every discovered device gets the activity's deviceListener, whether it is new or
				// already tracked.
				xpgWifiDevice.setListener(activity.deviceListener);

				// onlineSize grows with each add, so after the first add every later device takes
				// the search branch.
				if (onlineSize == 0) {
					Device newDevice = new Device();
					newDevice.setWifiDevice(xpgWifiDevice);
					// An update time of 0 makes the entry due for the 10 s check below in this
					// same run.
					newDevice.setUpdateTime(0);
					newDevice.setDid(xpgWifiDevice.getDid());

					BaseActivity.onlineDevices.add(newDevice);
					// Status is requested only for devices that are online and bound to the
					// session uid; the others are added without a request.
					if (xpgWifiDevice.isOnline()&&xpgWifiDevice.isBind(activity.userSession.getUid())) {
						Log.i("tmepXpgDevice", xpgWifiDevice.getDid());
						activity.wifiSdk.requestStatus(xpgWifiDevice);
					}
					onlineSize++;
				} else {
					for (int k = 0; k < onlineSize; k++) {
						Device onlineDevice = BaseActivity.onlineDevices.get(k);
						if (xpgWifiDevice.getDid().equals(onlineDevice.getDid())) {
							// A matching did refreshes the stored SDK object and zeroes its stamp,
							// so the entry is due for a recheck in this same run.
							onlineDevice.setWifiDevice(xpgWifiDevice);
							onlineDevice.setUpdateTime(0);
							if (xpgWifiDevice.isOnline() &&xpgWifiDevice.isBind(activity.userSession.getUid())) {
								Log.i("tmepXpgDevice", xpgWifiDevice.getDid());
								activity.wifiSdk.requestStatus(xpgWifiDevice);
							}
							break;
						}
						// Reached only when the last entry did not match. The device is appended
						// and counted, and the break stops the loop from visiting the new entry.
						if ((k + 1) == onlineSize) {

							Device newDevice = new Device();
							newDevice.setWifiDevice(xpgWifiDevice);
							newDevice.setDid(xpgWifiDevice.getDid());
							newDevice.setUpdateTime(0);
							BaseActivity.onlineDevices.add(newDevice);
							if (xpgWifiDevice.isOnline()&&xpgWifiDevice.isBind(activity.userSession.getUid())) {
								Log.i("tmepXpgDevice", xpgWifiDevice.getDid());
								activity.wifiSdk.requestStatus(xpgWifiDevice);
							}
							onlineSize++;
							break;
						}
					}
				}
			}
			// Posted to the UI thread because this run is on the Timer thread.
			activity.runOnUiThread(new UiRefreshTask(this));

			activity.refreshMode = 0;
			// FOUND is sent after the merge, so MainHandler's group mapping sees the merged list.
			activity.handler.sendEmptyMessage(MainActivity.handler_key.FOUND.ordinal());
		}

		Log.i("checkTask nowTamp", String.valueOf(now));

		int checkNum = 0;
		// Walks entries 0..onlineSize-1 and rechecks each at most every 10 s. For example, an
		// entry stamped at 5000 is skipped until now reaches 15000. The stamp is updated even when
		// no login happens.
		while (onlineSize > 0) {
			checkNum++;
			// checkNum starts at 1 for index 0; for example, with onlineSize 3 it visits indices
			// 0, 1 and 2 and breaks when checkNum reaches 4.
			if (checkNum > onlineSize) {
				break;
			}
			int index = checkNum - 1;
			Device onlineDevice = BaseActivity.onlineDevices.get(index);
			if ((now - onlineDevice.getUpdateTime()) >= 1000 * 10) {
				onlineDevice.setUpdateTime(now);
				XPGWifiDevice xpgWifiDevice = onlineDevice.getWifiDevice();
				if (xpgWifiDevice.isBind(activity.userSession.getUid())) {
					Log.i("loginDevice", xpgWifiDevice.getDid() + " Online: "
									+ xpgWifiDevice.isOnline() + "  Connected   "
									+ xpgWifiDevice.isConnected());
					// 如设备处于online但是未连接上则进行连接设备
					if (xpgWifiDevice.isOnline() && !xpgWifiDevice.isConnected()) {
						Log.i(MainActivity.class.getSimpleName(),
								"\u5728\u7ebf\u8bbe\u5907:mac=" + xpgWifiDevice.getMacAddress() + ";ip="
										+ xpgWifiDevice.getIPAddress() + ";did="
										+ xpgWifiDevice.getDid());
						// loginDevice is given the SDK object, not the Device wrapper.
						activity.loginDevice(xpgWifiDevice);
						// Only one device login is started per run.
						break;
					}
				}
			}
		}
	}
}
