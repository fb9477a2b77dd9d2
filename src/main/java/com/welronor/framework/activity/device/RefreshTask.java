/*
 * Refreshes the device list through the listener's activity, then ends the pull view's refreshing
 * state.
 */
package com.welronor.framework.activity.device;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshTask implements Runnable {
	final RefreshListener listener;
	final PullToRefreshBase pullView;

	RefreshTask(RefreshListener refreshListener,
			PullToRefreshBase refreshView) {
		super();
		listener = refreshListener;
		pullView = refreshView;
	}

	@Override
	public void run() {
		listener.activity.refreshDevices();
		// The spinner ends right after the request is sent, not when the device list arrives.
		pullView.onRefreshComplete();
	}
}
