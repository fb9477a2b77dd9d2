/*
 * Shows the popup anchor only while the device list rests at its top, and logs the scroll position
 * as the list moves.
 */
package com.welronor.framework.activity.group;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

class DeviceListScrollListener implements AbsListView.OnScrollListener {

	final GroupDetailsActivity activity;

	DeviceListScrollListener(GroupDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		Log.i("onScrollStateChanged", firstVisibleItem + "");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// Only the idle state is handled, so visibility changes once scrolling stops rather than
		// on every scroll frame.
		case SCROLL_STATE_IDLE:
			// For example, a first visible row of 0 shows the anchor and a first visible row of 3
			// hides it.
			if (activity.deviceListView.getFirstVisiblePosition() == 0)
				activity.popupAnchor.setVisibility(View.VISIBLE);
			if (activity.deviceListView.getFirstVisiblePosition() > 0)
				activity.popupAnchor.setVisibility(View.GONE);
			Log.i("onScrollStateChanged", activity.deviceListView.getFirstVisiblePosition() + "");
			break;
		}
	}
}
