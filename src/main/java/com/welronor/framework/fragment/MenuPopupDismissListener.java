package com.welronor.framework.fragment;

import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 
 * @ClassName: MenuPopupDismissListener
 * @type 群组界面的popup窗体(菜单弹窗和条目弹窗)消失监听器
 */
class MenuPopupDismissListener implements PopupWindow.OnDismissListener {
	private GroupFragment owner;

	MenuPopupDismissListener(GroupFragment groupFragment) {
		this.owner = groupFragment;
	}

	@Override
	public void onDismiss() {
		WindowManager.LayoutParams lp = owner.getActivity()
				.getWindow().getAttributes();
		// Restores full opacity (1f) whenever the popup closes, whichever way it was dismissed.
		lp.alpha = 1f;
		owner.getActivity().getWindow().setAttributes(lp);
	}
}
