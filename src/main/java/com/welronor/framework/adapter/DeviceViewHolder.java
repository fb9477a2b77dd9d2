/*
 * Keeps a found-device row's icon and name views, plus its owning adapter, for reuse.
 */
package com.welronor.framework.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class DeviceViewHolder {
    ImageView icon;
    //设备名称
    TextView nameText;

    final DeviceListAdapter adapter;

    DeviceViewHolder(DeviceListAdapter adapter) {
        this.adapter = adapter;
    }
}
