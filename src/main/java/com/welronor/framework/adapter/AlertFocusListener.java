/*
 * Shifts the rename dialog's bottom margin whenever the watched view gains or loses focus.
 */
package com.welronor.framework.adapter;

import android.view.View;

class AlertFocusListener implements View.OnFocusChangeListener {
	final BoundDeviceListAdapter adapter;

	AlertFocusListener(BoundDeviceListAdapter adapter) {
		this.adapter = adapter;
	}

	
	public void onFocusChange(View v, boolean hasFocus) {
		boolean isShowing = this.adapter.inputMethodManager.isActive();
		// The margin is 140 only while the view is focused and the input method is active;
		// otherwise it is 0.
		this.adapter.renameDialog
				.setMarginBottom(isShowing && hasFocus ? 140 : 0);
	}
}
