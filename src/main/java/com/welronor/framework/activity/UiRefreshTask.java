package com.welronor.framework.activity;

import com.welronor.framework.fragment.DeviceFragment;

/**
 * Runs on the UI thread. It creates and registers the DeviceFragment when it is absent. refreshMode
 * is read when this runs, which can be after the timer task has reset it to 0.
 */
class UiRefreshTask implements Runnable {

	final MainDeviceCheckTask task;

	UiRefreshTask(MainDeviceCheckTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.activity.tabFragments.get("device") != null) {
			DeviceFragment.updateDevices(BaseActivity.deviceList, BaseActivity.onlineDevices, task.activity.refreshMode);
		} else {
			task.activity.currentFragment = new DeviceFragment(task.activity.deviceManager,
					task.activity.wifiSdk, task.activity.userSession, task.activity.handler);
			task.activity.tabFragments.put("device", task.activity.currentFragment);

			DeviceFragment.updateDevices(BaseActivity.deviceList, BaseActivity.onlineDevices, task.activity.refreshMode);
		}
	}
}
