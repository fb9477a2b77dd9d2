/*
 * Handles a long press on a timing row by storing its ttid in selectedTimingId, which
 * TimerFragment's confirm handler deletes, and then showing deleteAlert.
 */
package com.welronor.framework.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.welronor.framework.entity.Timing;

/**
 * 
 * 定时列表长按事件监听器
 * 
 * 
 */
class TimerLongClickListener implements AdapterView.OnItemLongClickListener {

	TimerFragment owner;

	TimerLongClickListener(TimerFragment timerFragment) {
		this.owner = timerFragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		owner.selectedTimingId = ((Timing) TimerFragment.timings.get(
				position)).getTtid();
		owner.deleteAlert.show();
		// Returning true consumes the press, so the tap listener does not also open the editor.
		return true;
	}

}
