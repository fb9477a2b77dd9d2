/*
 * Serves as the focus listener of GroupFragment's name field and moves that fragment's tipsAlert.
 * It reads the fragment's inputMethodManager, so both must be set before focus first changes.
 */
package com.welronor.framework.fragment;

import android.view.View;

/**
 * Raises the rename alert by 140 while the name field has focus and the input method is active.
 */
class NameFocusChangeListener implements View.OnFocusChangeListener {
	private GroupFragment owner;

	NameFocusChangeListener(GroupFragment groupFragment) {
		this.owner = groupFragment;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The state is read when focus changes, so losing focus always sets the margin back to 0,
		// whatever the keyboard is doing.
		boolean isShowing = owner.inputMethodManager.isActive();
		owner.tipsAlert.setMarginBottom(isShowing && hasFocus ? 140 : 0);
	}
}
