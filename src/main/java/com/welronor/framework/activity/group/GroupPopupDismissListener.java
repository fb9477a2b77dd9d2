/*
 * Restores the GroupDetailsActivity window to full opacity when the options popup closes, undoing
 * the 0.4 dim set by showOptionsPopup.
 */
package com.welronor.framework.activity.group;

import android.view.WindowManager;
import android.widget.PopupWindow;

class GroupPopupDismissListener implements PopupWindow.OnDismissListener {

	final GroupDetailsActivity activity;

	GroupPopupDismissListener(GroupDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 1.0f;
		activity.getWindow().setAttributes(lp);
	}

}
