package com.welronor.framework.adapter;

/**
 * Base row entry. getItemViewType returns viewType when the entry is not null.
 */
class ListItem {
	final DeviceListAdapter2 adapter;
	int viewType;

	ListItem(DeviceListAdapter2 adapter, int viewType) {
		this.adapter = adapter;

		this.viewType = viewType;
	}
}
