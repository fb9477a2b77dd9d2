/*
 * Handles a user toggle of a delayed row's switch through the owning DelayedAdapter's helpers and
 * shared fields. Turning it on resolves the target devices, removes any earlier task, schedules
 * the action at now plus the row's delay, and stores the row as armed with its end time. Turning
 * it off only stores the row as not armed. Either way the list is reloaded and redrawn.
 */
package com.welronor.framework.adapter;

import android.widget.CompoundButton;

import com.welronor.framework.database.DatabaseHelper;
import com.welronor.framework.entity.Delayed;
import com.welronor.framework.entity.Device;
import com.welronor.framework.utils.StringUtils;

import java.util.HashSet;

class DelayedCheckListener implements CompoundButton.OnCheckedChangeListener {

	final DelayedViewHolder holder;
	final String remainingText, deviceId, delayId, timeSpec;
	final DelayedAdapter adapter;
	final int position;

	DelayedCheckListener(DelayedAdapter adapter, DelayedViewHolder holder,
			String remainingText, String deviceId, String delayId,
			String timeSpec, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.remainingText = remainingText;
		this.deviceId = deviceId;
		this.delayId = delayId;
		this.timeSpec = timeSpec;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Only presses count, so setChecked calls made while binding are ignored.
		if (button.isPressed()) {
			boolean turnOn = false;
			// Acts on this listener's own row, not the row bound last.
			adapter.currentItem = (Delayed) adapter.delayedList.get(position);
			if (isChecked) {
				// The row's on/off flag decides whether the scheduled action switches the device
				// on or off.
				if (adapter.currentItem.getName().equals("true")) {
					turnOn = true;
					if (adapter.currentItem == null) {
						adapter.currentItem = new Delayed();
					}
					adapter.currentItem.setSid1(String.valueOf(isChecked));
					holder.noticeView.setText(remainingText);
				} else {
					turnOn = false;
					if (adapter.currentItem == null) {
						adapter.currentItem = new Delayed();
					}
					adapter.currentItem.setSid1(String.valueOf(isChecked));
					holder.noticeView.setText(remainingText);
				}
				HashSet<String> didSet = new HashSet<String>();
				// A row without a device id targets a group. The gid column, read through getTime,
				// names the group, and the set drops repeated ids.
				if (deviceId == null) {
					adapter.dbHelper = new DatabaseHelper(
							DelayedAdapter.appContext);
					adapter.groupDevices = adapter.loadGroupDevices(
							adapter.currentItem.getTime(), adapter.groupDevices);
					for (int i = 0; i < adapter.groupDevices.size(); i++) {
						didSet.add(((Device) adapter.groupDevices.get(i)).getDid());
					}
				} else {
					didSet.add(deviceId);
				}

				// The sid1 column, read through getDelaytime, is passed to deleteTask before the
				// new schedule is created.
				if (!StringUtils.isEmpty(adapter.currentItem.getDelaytime())) {
					adapter.deviceController
							.deleteTask(adapter.currentItem.getDelaytime());
				}
				// date and time are now + this row's delay, computed at the moment of the toggle.
				adapter.setTargetTime(timeSpec);
				adapter.sendCommand(didSet, adapter.date, adapter.time, "none",
						turnOn);
				adapter.updateDelayed(delayId, "true",
						adapter.computeEndTime(timeSpec));
				// The reload rebuilds the rows from the database, so the list and currentItem show
				// the write.
				adapter.delayedList = adapter.loadDelayed();
				adapter.currentItem = (Delayed) adapter.delayedList
						.get(position);
			} else {
				adapter.updateDelayed(delayId, "false", null);
				adapter.delayedList = adapter.loadDelayed();
				adapter.currentItem = (Delayed) adapter.delayedList
						.get(position);
			}
			adapter.notifyDataSetChanged();
		}
	}
}
