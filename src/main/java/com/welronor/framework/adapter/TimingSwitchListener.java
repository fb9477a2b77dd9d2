/*
 * Handles a timing row's switch, acting only on user presses. Checking the switch marks the timing
 * not open and picks an on or an off command from sid1. It sets gid from the checked state and
 * gathers the device ids, removes any earlier task stored under uid, and schedules the devices
 * with the date and time captured at bind time. It then stores open "true". Unchecking only hides
 * the notice and stores open "false". Both paths reload timingList from the database and reset the
 * adapter's currentTiming to this position.
 */
package com.welronor.framework.adapter;

import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.welronor.framework.entity.Timing;
import com.welronor.framework.utils.StringUtils;

import java.util.HashSet;

class TimingSwitchListener implements
        CompoundButton.OnCheckedChangeListener {
    /**
     * All values come from bindViewHolder at bind time, so date and time are those computed then,
     * not at the toggle.
     */
    TimingSwitchListener(TimingAdapter paramTimingAdapter,
            TimingViewHolder paramTimingViewHolder,
            int position, String deviceId, String date,
            String time, String repeat, String timingId) {
        adapter = paramTimingAdapter;
        holder = paramTimingViewHolder;
        this.position = position;
        this.deviceId = deviceId;
        this.date = date;
        this.time = time;
        this.repeat = repeat;
        this.timingId = timingId;
    }

    final TimingAdapter adapter;
    final TimingViewHolder holder;
    final int position;
    final String deviceId;
    final String date;
    final String time;
    final String repeat;
    final String timingId;

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checks made by setChecked in bindViewHolder are not presses, so only user toggles reach
        // the branches below.
        if (buttonView.isPressed())
            if (isChecked) {
                // Acts on this listener's own row, looked up by position.
                adapter.currentTiming = (Timing) adapter.timingList.get(this.position);
                this.adapter.currentTiming.setOpen(false);
                holder.noticeText.setVisibility(View.VISIBLE);
                boolean ifOnOrOff = false;
                // sid1 "true" selects an on command; any other value sends an off command.
                if (adapter.currentTiming.getSid1().equals("true")) {
                    Log.i("asd_onoff",
                            ((Timing) adapter.timingList
                                    .get(this.position))
                                    .getSid1());
                    if (adapter.currentTiming == null) {
                        adapter.currentTiming = new Timing();
                    }
                    // gid is changed only in memory; the database open column is updated further
                    // down through updateTimingRecord.
                    adapter.currentTiming.setGid(String.valueOf(isChecked));
                    ifOnOrOff = true;
                } else {
                    ifOnOrOff = false;
                    if (adapter.currentTiming == null) {
                        adapter.currentTiming = new Timing();
                    }
                    adapter.currentTiming.setGid(String.valueOf(isChecked));
                }
                HashSet deviceIds = new HashSet();
                deviceIds = adapter.collectDeviceIds(
                        this.deviceId, adapter.currentTiming,
                        deviceIds);

                // The previous task is deleted only when uid is non-empty.
                if (!StringUtils.isEmpty(adapter.currentTiming.getUid())) {
                    adapter.controller.deleteTask(adapter.currentTiming.getUid());
                }

                adapter.sendToDevices(deviceIds, date, time, repeat, ifOnOrOff, timingId);
                // Stores open "true" with this row's UTC date, then reloads so position indexes
                // fresh data.
                adapter.updateTimingRecord(this.timingId, "true", this.date);
                // Reloading replaces the adapter's list, so this position must still exist in the
                // new list for the following get to succeed.
                adapter.timingList = adapter.loadTimings();
                adapter.currentTiming = (Timing) adapter.timingList
                        .get(this.position);
            } else {
                // Unchecking sends nothing to the scheduler and only records the timing as not
                // open.
                holder.noticeText.setVisibility(View.INVISIBLE);
                adapter.updateTimingRecord(this.timingId, "false",
                        this.date);

                adapter.timingList = adapter.loadTimings();
                adapter.currentTiming = (Timing) adapter.timingList
                        .get(this.position);
            }
    }
}
