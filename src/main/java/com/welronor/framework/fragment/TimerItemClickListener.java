/*
 * Opens SetTimerActivity for a tapped timing row, passing that row's Timing as the serializable
 * extra "timing".
 */
package com.welronor.framework.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.welronor.framework.activity.plan.timer.SetTimerActivity;

import java.io.Serializable;

/**
 * 定时的条目单击事件监听器
 * 
 * 
 */
class TimerItemClickListener implements AdapterView.OnItemClickListener {

	private TimerFragment owner;

	TimerItemClickListener(TimerFragment timerFragment) {
		this.owner = timerFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The list is reloaded and stored back in the shared static field before indexing, so the
		// position must exist in the fresh list. The fragment's adapter still wraps the previous
		// list object.
		TimerFragment.timings = owner.loadTimings();
		Intent intent = new Intent(owner.getActivity(),
				SetTimerActivity.class);
		Bundle bundle = new Bundle();
		// 把选中的定时对象传到设置界面
		bundle.putSerializable("timing", (Serializable) TimerFragment.timings.get(position));
		intent.putExtras(bundle);
		owner.startActivity(intent);
	}

}
