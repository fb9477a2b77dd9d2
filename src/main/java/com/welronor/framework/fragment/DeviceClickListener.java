/*
 * Handles taps on the device screen's popup items. The popup is closed first; then, unless
 * CommonUtils reports busy, the retry item broadcasts REFRESH, the help item opens HelpActivity
 * and the cancel item does nothing more.
 */
package com.welronor.framework.fragment;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.app.ui.navigation.ActivityNavigator;
import com.welronor.framework.activity.help.HelpActivity;
import com.welronor.framework.utils.CommonUtils;
import com.welronor.light.R;

/**
 * 
 * @ClassName: DeviceClickListener
 * @type 设备界面的popup窗体中的组件点击事件监听器
 */
class DeviceClickListener implements View.OnClickListener {

	private DeviceFragment owner;

	DeviceClickListener(DeviceFragment deviceFragment) {
		this.owner = deviceFragment;
	}

	@Override
	public void onClick(View v) {
		owner.popupWindow.dismiss();
		// When busy, a tap only closes the popup.
		if (!CommonUtils.isBusy()) {
			switch (v.getId()) {
			case R.id.again_lv:
				// paused is cleared first so that DeviceBroadcastReceiver acts on the REFRESH
				// broadcast sent next.
				owner.paused = false;
				Intent filterIntent = new Intent("REFRESH");
				LocalBroadcastManager
						.getInstance(owner.getActivity()).sendBroadcast(filterIntent);
				break;
			case R.id.help_lv:
				ActivityNavigator.getInstance().startActivity(owner.getActivity(),
						HelpActivity.class);
				break;
			case R.id.cancel_lv:
				owner.popupWindow.dismiss();
				break;
			default:
				break;
			}
		}
	}
}
