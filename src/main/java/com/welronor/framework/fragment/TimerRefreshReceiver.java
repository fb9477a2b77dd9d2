package com.welronor.framework.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 
 * @ClassName: TimerRefreshReceiver
 * @type 定时的广播接收者类
 */
class TimerRefreshReceiver extends BroadcastReceiver {

	TimerFragment owner;

	/**
	 * Registered for TIMINGREFRESH in TimerFragment.onActivityCreated and unregistered in
	 * TimerFragment.onDestroyView.
	 */
	TimerRefreshReceiver(TimerFragment timerFragment) {
		this.owner = timerFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("TIMINGREFRESH")) {
		}
	}

}
