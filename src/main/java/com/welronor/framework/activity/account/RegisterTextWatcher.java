/*
 * Drives RegisterActivity's clearPhoneIcon from the field's text length; only afterTextChanged
 * does anything, the other two callbacks are empty.
 */
package com.welronor.framework.activity.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear icon of the account field while the field holds text.
 */
class RegisterTextWatcher implements TextWatcher {
	final RegisterActivity activity;

	RegisterTextWatcher(RegisterActivity registerActivity) {
		activity = registerActivity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// GONE rather than INVISIBLE, so an empty field also frees the icon's space; for example,
		// one character makes it VISIBLE.
		activity.clearPhoneIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
