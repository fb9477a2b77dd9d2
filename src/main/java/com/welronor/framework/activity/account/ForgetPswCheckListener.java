/*
 * Shows or hides the text of the forgot-password screen's password field, following the checkbox
 * state.
 */
package com.welronor.framework.activity.account;

import android.text.InputType;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class ForgetPswCheckListener implements OnCheckedChangeListener {

	final ForgetPswActivity activity;

	ForgetPswCheckListener(ForgetPswActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// When checked, the visible-password variation keeps the characters readable.
			// setInputType replaces the whole type, so the text class is set again on every
			// change.
			activity.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			// 此处为密码隐藏的
			activity.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}
}
