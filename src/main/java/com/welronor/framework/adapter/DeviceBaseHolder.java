/*
 * Base row holder that pairs an inflated row view with its DeviceAdapter and rejects a null view.
 */
package com.welronor.framework.adapter;

import android.view.View;

class DeviceBaseHolder {

	View itemView;
	final DeviceAdapter owner;
	public DeviceBaseHolder(DeviceAdapter owner, View itemView) {
		super();
		this.owner = owner;
		if(itemView == null){
			throw new  IllegalArgumentException("itemView can not be null!");
		}
		this.itemView = itemView;
	}
}
