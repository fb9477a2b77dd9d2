/*
 * Toggles a device's power from its row. It reads the current state through the adapter, logs in
 * with the user's uid and token if the device isn't connected, then sends the opposite power
 * value. Finally it copies that value into the online flag of matching list entries and passes the
 * list to DeviceFragment.updateDevices.
 */
package com.welronor.framework.adapter;

import android.view.View;

import com.welronor.framework.entity.Device;
import com.welronor.framework.fragment.DeviceFragment;
import com.landatia.xpgconnect.XPGWifiDevice;

class PowerClickListener implements View.OnClickListener {
	final BoundDeviceListAdapter adapter;
	final XPGWifiDevice device;

	PowerClickListener(BoundDeviceListAdapter adapter, XPGWifiDevice device) {
		this.adapter = adapter;
		this.device = device;
	}

	
	public void onClick(View v) {

		boolean on = false;
		if (adapter.isPowerOn(device)) {
			// The two branches send the same command and differ only in the login that comes
			// first.
			if (!device.isConnected()) {
				device.login(adapter.loginUser.getUid(),
						adapter.loginUser.getToken());

				adapter.deviceController.setPower(device, false);
				on = false;
			} else {
				adapter.deviceController.setPower(device, false);
				on = false;
			}
		} else {
			if (!device.isConnected()) {
				device.login(adapter.loginUser.getUid(),
						adapter.loginUser.getToken());

				adapter.deviceController.setPower(device, true);
				on = true;
			} else {
				adapter.deviceController.setPower(device, true);
				on = true;
			}
		}
		// Entries are matched by device id, so every entry with that id is updated, not just the
		// tapped row.
		for (int j = 0; j < adapter.devices.size(); j++) {
			if (((Device) adapter.devices.get(j)).getWifiDevice().getDid()
					.equals(device.getDid())) {
				((Device) adapter.devices.get(j)).setOnline(on);
			}
		}

		DeviceFragment.updateDevices(adapter.sourceList,
				adapter.devices, 0);
	}
}
