/*
 * Holds the icon and selection-mark views of one DeviceIconAdapter cell, so recycled cells skip
 * findViewById.
 */
package com.welronor.framework.adapter;

import android.widget.ImageView;

public class IconViewHolder {
	
	public IconViewHolder(DeviceIconAdapter adapter,ImageView iconView, ImageView selectView) {
		this.adapter = adapter;
		this.iconView = iconView;
		this.selectView = selectView;
	}

    ImageView iconView;
    ImageView selectView;
     final DeviceIconAdapter adapter;
}
