/*
 * Reacts to a user toggling a row's switch and turns the row's stored values into device schedules
 * through CirculationAdapter's shared state. Switching on runs computeTimeRanges, shows either the
 * had_excute text or durationText, gathers device ids, deletes the row's previous task by sid1,
 * posts the sends, writes open as true and reads items again. Switching off hides the notice,
 * writes open as false and reads items again.
 */
package com.welronor.framework.adapter;

import android.view.View;
import android.widget.CompoundButton;

import com.welronor.framework.database.DatabaseHelper;
import com.welronor.framework.entity.Circulation;
import com.welronor.framework.entity.Device;
import com.welronor.light.R;

import java.util.HashSet;

// 开关按钮
class SwitchListener implements CompoundButton.OnCheckedChangeListener {

	final String onTime;
	final String offTime;
	final String repeat;
	private final String tcid;
	private final CirculationHolder holder;
	private final int position;
	private final String deviceId, startTime, endTime;
	final CirculationAdapter outer2;

	/**
	 * Takes the row's start and end clocks, its on and off durations and its repeat value, in
	 * bindItem's argument order.
	 */
	SwitchListener(CirculationAdapter outer2, String startTime, String endTime, String onTime, String offTime, CirculationHolder holder, String deviceId, String repeat, String tcid, int pos) {
		this.outer2 = outer2;
		this.startTime = startTime;
		this.endTime = endTime;
		this.onTime = onTime;
		this.offTime = offTime;
		this.holder = holder;
		this.deviceId = deviceId;
		this.repeat = repeat;
		this.tcid = tcid;
		this.position = pos;
	}
	

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Changes made by setChecked in bindItem are ignored; only a press by the user reaches the
		// code below.
		if (buttonView.isPressed()) {
			// Acts on this listener's own row, not the row bound last.
			outer2.selected = (Circulation) outer2.items.get(position);
			if (isChecked) {
				outer2.computeTimeRanges( startTime,endTime , onTime, offTime);
				// A row whose isOpen is already true shows had_excute; otherwise the notice shows
				// the time until the first start, computed just above.
				if (outer2.selected.isOpen()) {
					holder.noticeText.setText(CirculationAdapter.context.getResources()
								.getString(R.string.had_excute));
				} else {
					holder.noticeText.setText(outer2.durationText);
				}
				
				outer2.selected.setOpen(false);
				holder.noticeText.setVisibility(View.VISIBLE);
				String open =  String.valueOf(isChecked);
				outer2.selected.setOpen(open);
				
				HashSet lightIds = new HashSet();
				//组任务：读取组内的设备
				if (deviceId == null) {
					outer2.dbHelper = new DatabaseHelper(CirculationAdapter.context);
					outer2.groupDevices = outer2.loadGroupDevices(outer2.selected.getGid(), outer2.groupDevices);
					for (int i = 0; i < outer2.groupDevices.size(); i++) {
						Device device = (Device) outer2.groupDevices.get(i);
						lightIds.add(device.getDid());
					}
				} else {
					lightIds.add(deviceId);
				}
				//删除原有的任务
				if(!com.welronor.framework.utils.StringUtils.isBlank(outer2.selected.getSid1())){
					outer2.deviceController.deleteTask(outer2.selected.getSid1());
				}
				// Sends use the time points computed at the start of this branch, once for each id
				// in lightIds.
				outer2.scheduleSends(lightIds, outer2.timePoints, repeat);
				outer2.updateOpenState(tcid, "true");
				// The row is read back from the database so that selected carries the open value
				// just written.
				outer2.items = outer2.loadCirculations();
				outer2.selected = (Circulation)outer2.items.get(position);
			} else {
				holder.noticeText.setVisibility(View.INVISIBLE);
				String open =  String.valueOf(isChecked);
				outer2.selected.setOpen(open);
				outer2.updateOpenState(tcid, "false");
				
				outer2.items = outer2.loadCirculations();
				outer2.selected = (Circulation)outer2.items.get(position);
			}
		}
	}

}
