/*
 * Restores SceneIconActivity's window to full opacity when the cover-picker popup closes, undoing
 * the 0.4 dim applied in showIconPopup.
 */
package com.welronor.framework.activity.group;

import android.view.WindowManager;
import android.widget.PopupWindow;

class IconPopupDismissListener implements PopupWindow.OnDismissListener {

	final SceneIconActivity activity;

	IconPopupDismissListener(SceneIconActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 1.0f;
		activity.getWindow().setAttributes(lp);
	}
}
