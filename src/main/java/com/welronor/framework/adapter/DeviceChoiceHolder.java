/*
 * Binds one row of the device chooser to its views: the constructor hands the adapter and row to
 * ItemViewHolder, then finds the selection icon, name and online-status views once, so binding
 * reads these fields instead of searching the row again.
 */
package com.welronor.framework.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welronor.light.R;

/**
 * Holds the views of a ChooseDeviceAdapter row: selection icon, device name and online status.
 */
public class DeviceChoiceHolder extends ItemViewHolder {
    ImageView selectIcon;
    TextView onlineStatus;
    TextView deviceName;

    public DeviceChoiceHolder(ChooseDeviceAdapter adapter, View view) {
        super(adapter, view);
        selectIcon = (ImageView) view
                .findViewById(R.id.is_select);
        deviceName = (TextView) view
                .findViewById(R.id.device_name);
        onlineStatus = (TextView) view
                .findViewById(R.id.is_online);
    }
}
