/*
 * Handles taps in GroupFragment's row popup and menu popup. Each click dismisses whichever popups
 * exist and reads the group at owner.selectedPosition from the static groupList. It then acts by
 * view id: it fills and shows the rename alert, shows the delete alert, opens the device chooser,
 * reloads the bound devices, or opens help.
 */
package com.welronor.framework.fragment;

import android.content.Intent;
import android.view.View;

import com.app.ui.navigation.ActivityNavigator;
import com.welronor.framework.activity.group.GroupChooseDeviceActivity;
import com.welronor.framework.activity.help.HelpActivity;
import com.welronor.framework.entity.GroupEntity;
import com.welronor.light.R;

import java.util.ArrayList;

/**
 *
 * @ClassName: PopupClickListener
 * @type 群组界面两个popup窗体(条目弹窗和菜单弹窗)中的组件点击事件监听器
 */
class PopupClickListener implements View.OnClickListener {

	private GroupFragment owner;

	PopupClickListener(GroupFragment groupFragment) {
		this.owner = groupFragment;
	}

	@Override
	public void onClick(View v) {
		// Either popup closes on every click before the chosen row is handled.
		if (owner.itemPopup != null) {
			owner.itemPopup.dismiss();
		}
		if (owner.menuPopup != null) {
			owner.menuPopup.dismiss();
		}
		// The group is fetched before the switch, so selectedPosition must index groupList even
		// for the again, help and cancel rows. An out-of-range position throws
		// IndexOutOfBoundsException here.
		GroupEntity group = (GroupEntity) GroupFragment.groupList.get(owner.selectedPosition);
		switch (v.getId()) {
		case R.id.rename_pop_lv:
			owner.nameEdit.setText(group.getName());
			owner.tipsAlert.show();
			break;
		case R.id.delete_pop_lv:
			owner.deleteAlert.show();
			break;
		case R.id.edit_pop_lv:
			// Opens the device chooser with the group's devices preselected, as the details screen
			// does.
			Intent intent = new Intent(owner.getActivity(), GroupChooseDeviceActivity.class);
			intent.putExtra("groupName", group.getName());
			intent.putExtra("grid", group.getId());
			// The ids are copied into a new ArrayList because putStringArrayListExtra accepts only
			// ArrayList.
			intent.putStringArrayListExtra("didlist", new ArrayList<String>(owner.queryGroupDevices(group.getId(), null)));
			owner.startActivity(intent);
			break;
		case R.id.again_lv:
			owner.deviceController.getBoundDevices(owner.accountInfo.getUid(), owner.accountInfo.getToken());
			// Message 1002 is posted right after the reload request is sent, without waiting for
			// that request's result.
			owner.uiHandler.sendEmptyMessage(1002);
			break;
		case R.id.help_lv:
			ActivityNavigator.getInstance().startActivity(owner.getActivity(),
					HelpActivity.class);
			break;
		case R.id.cancel_lv:
			break;
		default:
			break;
		}
	}
}
