/*
 * Handles taps on the group's device list. It stores the tapped entry's wifi device in the static
 * GroupDetailsActivity.currentDevice, then offers the options popup if the device is offline or
 * opens LightControlActivity with the group id if it is online.
 */
package com.welronor.framework.activity.group;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welronor.framework.entity.Device;
import com.welronor.light.activity.control.LightControlActivity;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {

	final GroupDetailsActivity activity;

	DeviceItemClickListener(GroupDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes activity.devices, the same list the adapter was built from, so the two
		// lists must stay in step.
		GroupDetailsActivity.currentDevice = ((Device) activity.devices.get(position))
				.getWifiDevice();
		// A tap on an entry with no attached wifi device does nothing.
		if (GroupDetailsActivity.currentDevice != null) {
			if (!GroupDetailsActivity.currentDevice.isOnline()) {
				activity.showOptionsPopup();
			} else {
				Intent intent = new Intent(activity, LightControlActivity.class);
				// Only the group id goes in the intent; the chosen device is reached through the
				// static field.
				intent.putExtra("gid", activity.groupId);
				activity.startActivity(intent);
			}
		}
	}

}
