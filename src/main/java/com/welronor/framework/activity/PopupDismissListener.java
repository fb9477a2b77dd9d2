/*
 * Sets the activity window's alpha back to 1 when a popup closes, undoing any dimming applied to
 * the window while the popup was shown.
 */
package com.welronor.framework.activity;

import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

	final MainActivity activity;

	PopupDismissListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.alpha = 1f;
		activity.getWindow().setAttributes(params);
	}
}
