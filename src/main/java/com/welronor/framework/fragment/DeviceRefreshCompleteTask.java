package com.welronor.framework.fragment;

/**
 * Runnable that ends the pull-to-refresh animation on the device fragment's pullRefreshList,
 * reaching the fragment through the listener that scheduled it.
 */
class DeviceRefreshCompleteTask implements Runnable {

	private DeviceRefreshListener refreshListener;

	DeviceRefreshCompleteTask(DeviceRefreshListener deviceRefreshListener) {
		this.refreshListener = deviceRefreshListener;
	}

	@Override
	public void run() {
		refreshListener.owner.pullRefreshList
				.onRefreshComplete();
	}
}
