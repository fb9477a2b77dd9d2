package com.welronor.framework.adapter;

import android.view.View;

/**
 * Holds one row view and its BoundDeviceListAdapter. A null view is rejected at construction.
 */
class BaseViewHolder {
    View itemView;

    final BoundDeviceListAdapter adapter;

    public BaseViewHolder(BoundDeviceListAdapter adapter, View itemView) {
        this.adapter = adapter;

        if (itemView == null)
            throw new IllegalArgumentException("itemView can not be null!");

        this.itemView = itemView;
    }
}
