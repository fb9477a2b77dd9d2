/*
 * Holder for one DeviceSelectAdapter row: it looks up the selection icon, light icon and name text
 * in the row view once and applies the shared TypefaceHolder typeface to the name.
 */
package com.welronor.framework.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.light.R;

public class DeviceItemHolder extends BaseDeviceHolder {
     ImageView selectedIcon;
     ImageView lightIcon;
     TextView nameText;
     
     public DeviceItemHolder(DeviceSelectAdapter adapter, View viewItem) {
         super(adapter, viewItem);
         selectedIcon = (ImageView) viewItem.findViewById(R.id.is_selected);
         lightIcon = (ImageView) viewItem.findViewById(R.id.is_light);
         nameText = (TextView) viewItem.findViewById(R.id.device_name);
         nameText.setTypeface(TypefaceHolder.typeface);
     }
 }
