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
    final ChooseDeviceAdapter adapter4;

    public DeviceChoiceHolder(ChooseDeviceAdapter adapter, View view) {
        super(adapter, view);
        this.adapter4 = adapter;
        selectIcon = (ImageView) view
                .findViewById(R.id.is_select);
        deviceName = (TextView) view
                .findViewById(R.id.device_name);
        onlineStatus = (TextView) view
                .findViewById(R.id.is_online);
    }
}
