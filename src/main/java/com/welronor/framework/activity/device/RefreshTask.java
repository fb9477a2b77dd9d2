package com.welronor.framework.activity.device;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshTask implements Runnable {
	final RefreshListener outer;
	final PullToRefreshBase pullView;

	RefreshTask(RefreshListener refreshListener,
			PullToRefreshBase pulltorefreshbase) {
		super();
		outer = refreshListener;
		pullView = pulltorefreshbase;
	}

	@Override
	public void run() {
		outer.activity.refreshDevices();
		// Ends the pull animation at once; scan results arrive later through FOUND_FINISH.
		pullView.onRefreshComplete();
	}
}
