package com.welronor.framework.fragment;

import android.os.Handler;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh listener for the device list that posts two tasks on the current thread's
 * looper: DeviceRefreshDelayedTask after 1 second to start the refresh, and
 * DeviceRefreshCompleteTask after 10 seconds as a fallback end to the animation.
 */
class DeviceRefreshListener implements PullToRefreshBase.OnRefreshListener {

	DeviceFragment owner;

	DeviceRefreshListener(DeviceFragment deviceFragment) {
		this.owner = deviceFragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		new Handler().postDelayed(new DeviceRefreshDelayedTask(this,
				refreshView), 1 * 1000);
		new Handler().postDelayed(new DeviceRefreshCompleteTask(this),
				10 * 1000);
	}

}
