/*
 * Runs one second after a pull-to-refresh on the device screen. It ends the refresh animation,
 * clears the fragment's paused flag and broadcasts REFRESH, so DeviceBroadcastReceiver requests
 * devices once.
 */
package com.welronor.framework.fragment;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.welronor.framework.utils.CommonUtils;

/**
 * 
 * @ClassName: DeviceRefreshDelayedTask
 * @type 设备界面下拉刷新后延时1秒执行的任务
 */
class DeviceRefreshDelayedTask implements Runnable {
	private PullToRefreshBase refreshView;
	private DeviceRefreshListener refreshListener;

	DeviceRefreshDelayedTask(DeviceRefreshListener deviceRefreshListener,
			PullToRefreshBase refreshView) {
		this.refreshListener = deviceRefreshListener;
		this.refreshView = refreshView;
	}

	@Override
	public void run() {
		// While CommonUtils reports busy this does nothing, and the DeviceRefreshCompleteTask
		// posted at 10 seconds still ends the animation.
		if (!CommonUtils.isBusy()) {
			refreshView.onRefreshComplete();
			refreshListener.owner.paused = false;
			Intent filterIntent = new Intent("REFRESH");
			LocalBroadcastManager
					.getInstance(refreshListener.owner.getActivity()).sendBroadcast(
							filterIntent);
		}
	}
}
