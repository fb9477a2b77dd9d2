/*
 * Handles the buttons of GroupDetailsActivity's options popup. Every click first dismisses the
 * popup; then, unless CommonUtils.isFastClick rejects it as a repeat, the click opens help or
 * reloads the group's devices.
 */
package com.welronor.framework.activity.group;

import android.view.View;

import com.app.ui.navigation.ActivityNavigator;
import com.welronor.framework.activity.help.HelpActivity;
import com.welronor.framework.adapter.DeviceAdapter;
import com.welronor.framework.utils.CommonUtils;
import com.welronor.light.R;

class GroupPopupClickListener implements View.OnClickListener {

	final GroupDetailsActivity activity;

	GroupPopupClickListener(GroupDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Dismissing fires GroupPopupDismissListener, which restores window opacity even when the
		// click is rejected below.
		activity.optionsPopup.dismiss();
		if (!CommonUtils.isFastClick()) {
			switch (v.getId()) {
			case R.id.help_lv:
				ActivityNavigator.getInstance().startActivity(activity, HelpActivity.class);
				break;
			case R.id.cancel_lv:
				activity.optionsPopup.dismiss();
				break;
			case R.id.again_lv:
				// The same reload as onResume: a fresh list with each id paired again through
				// findDeviceByDid, and a new adapter.
				activity.devices = activity.loadGroupDevices(activity.groupId);
				activity.deviceAdapter = new DeviceAdapter(activity, activity.devices);
				activity.deviceListView.setAdapter(activity.deviceAdapter);
				break;
			default:
				break;
			}
		}
	}
}
