/*
 * List entry that carries the Wi-Fi device shown in its row, along with the view type.
 */
package com.welronor.framework.adapter;

import com.landatia.xpgconnect.XPGWifiDevice;

class DeviceItem extends ListItem {
	XPGWifiDevice device;

	public DeviceItem(BoundDeviceListAdapter adapter, int viewType, XPGWifiDevice device) {
		super(adapter, viewType);

		this.device = device;
	}
}
