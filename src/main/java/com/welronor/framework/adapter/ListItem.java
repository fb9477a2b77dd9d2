/*
 * Base list entry that pairs its owning adapter with the row view type.
 */
package com.welronor.framework.adapter;

class ListItem {
	final BoundDeviceListAdapter adapter;
	int viewType;

	ListItem(BoundDeviceListAdapter adapter, int viewType) {
		this.adapter = adapter;

		this.viewType = viewType;
	}
}
