/*
 * Handler that maps each message code to a DeviceFragment.handler_key constant and, for REFRESH,
 * tells the static device adapter its data changed.
 */
package com.welronor.framework.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * 
 * @ClassName: DeviceStatusHandler
 * @type 设备界面的刷新设备列表的消息处理器
 */
class DeviceStatusHandler extends Handler {
	private DeviceFragment owner;

	DeviceStatusHandler(DeviceFragment deviceFragment) {
		owner = deviceFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// msg.what is used as an enum ordinal, so it must lie between 0 and the constant count
		// minus one, or the array lookup throws.
		DeviceFragment.handler_key hk = DeviceFragment.handler_key.values()[msg.what];
		switch (hk) {
		case REFRESH:
			DeviceFragment.adapter
					.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
