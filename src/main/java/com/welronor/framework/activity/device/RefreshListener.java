/*
 * Answers a pull-to-refresh gesture by posting a RefreshTask 2000 ms later, through a new Handler
 * bound to the calling thread's Looper.
 */
package com.welronor.framework.activity.device;

import android.os.Handler;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener {
	final FoundDeviceActivity activity;

	RefreshListener(FoundDeviceActivity foundDeviceActivity) {
		activity = foundDeviceActivity;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		(new Handler()).postDelayed(new RefreshTask(this, refreshView), 2000L);
	}
}
