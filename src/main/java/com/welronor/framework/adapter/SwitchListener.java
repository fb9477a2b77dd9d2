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

	final String weekday;
	final String startTime;
	final String endTime;
	private final String tcid;
	private final CirculationHolder holder;
	private final int position;
	private final String deviceId, swichOn, swichOff;
	final CirculationAdapter outer2;

	/**
	 * Parameter names follow bindItem's argument order, not their content. swichOn and swichOff
	 * get the start and end clocks, weekday and startTime the on and off durations, and endTime
	 * the repeat value.
	 */
	SwitchListener(CirculationAdapter outer2, String swichOn, String swichOff, String weekday, String startTime, CirculationHolder holder, String deviceId, String endTime, String tcid, int pos) {
		this.outer2 = outer2;
		this.swichOn = swichOn;
		this.swichOff = swichOff;
		this.weekday = weekday;
		this.startTime = startTime;
		this.holder = holder;
		this.deviceId = deviceId;
		this.endTime = endTime;
		this.tcid = tcid;
		this.position = pos;
	}
	

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only user presses act; setChecked calls from bindItem also reach this listener.
		if (buttonView.isPressed()) {
			// Acts on this listener's own row, not the row bound last.
			outer2.selected = (Circulation) outer2.items.get(position);
			if (isChecked) {
				// Must run before scheduleSends, which reads the timePoints filled here.
				outer2.computeTimeRanges( swichOn,swichOff , weekday, startTime);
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
				outer2.scheduleSends(lightIds, outer2.timePoints, endTime);
				outer2.updateOpenState(tcid, "true");
				// The list is reloaded and selected reset to this row, so later toggles read the
				// saved open state.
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
