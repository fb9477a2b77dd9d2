/*
 * Switches the add-group screen's next button between two backgrounds, depending on whether the
 * watched text is empty. onTextChanged caches the latest text so that afterTextChanged can test
 * it.
 */
package com.welronor.framework.activity.group;

import android.text.Editable;
import android.text.TextWatcher;

import com.welronor.light.R;

class ButtonStateWatcher implements TextWatcher {

	final GroupAddActivity activity;

	/**
	 * Set on every onTextChanged and read in afterTextChanged, which TextWatcher calls after
	 * onTextChanged for the same edit.
	 */
	private CharSequence text;

	ButtonStateWatcher(GroupAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any text selects select_login; an empty field, for example after deleting the last
		// character, selects select_login2.
		if (text.length() > 0)
			activity.nextButton.setBackgroundResource(R.drawable.select_login);
		else
			activity.nextButton.setBackgroundResource(R.drawable.select_login2);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		this.text = s;
	}

}
