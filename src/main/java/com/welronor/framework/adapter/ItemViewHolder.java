/*
 * Holds one row view for a ChooseDeviceAdapter, refusing a null view with IllegalArgumentException
 * so itemView starts out non-null.
 */
package com.welronor.framework.adapter;

import android.view.View;

class ItemViewHolder {
    View itemView;
    final ChooseDeviceAdapter adapter;

    public ItemViewHolder(ChooseDeviceAdapter adapter, View view) {
        this.adapter = adapter;
        if (view == null) {
            throw new IllegalArgumentException("itemView can not be null!");
        }
        itemView = view;
    }
}
