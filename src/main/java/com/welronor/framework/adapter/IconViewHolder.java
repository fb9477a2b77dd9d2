package com.welronor.framework.adapter;

import android.widget.ImageView;

/**
 * Caches a row's image views as the row's tag for reuse.
 */
public class IconViewHolder {
	
	public IconViewHolder(DeviceIconAdapter paramDeviceIconAdapter,ImageView paramImageView1, ImageView paramImageView2) {
		adapter = paramDeviceIconAdapter;
		iconView = paramImageView1;
		selectView = paramImageView2;
	}

    ImageView iconView;
    ImageView selectView;
     final DeviceIconAdapter adapter;
}
