/*
 * Click listener that makes the icon at its fixed position the only selected one in
 * DeviceIconAdapter and then redraws the grid.
 */
package com.welronor.framework.adapter;

import android.view.View;

class IconClickListener implements View.OnClickListener {
	final int position;
	final DeviceIconAdapter adapter;

	IconClickListener(DeviceIconAdapter paramDeviceIconAdapter,int paramInt){
		adapter = paramDeviceIconAdapter;
		position = paramInt;
		}

	@Override
	public void onClick(View paramView) {
		adapter.selectIcon(position);
		adapter.notifyDataSetChanged();
	}
}
