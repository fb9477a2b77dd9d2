/*
 * Keeps the group-name field filtered and capped at 50 characters. onTextChanged replaces the text
 * with CommonUtils.filterName's result and records the length, and afterTextChanged trims anything
 * past index 50.
 */
package com.welronor.framework.activity.group;

import android.text.Editable;
import android.text.TextWatcher;

import com.welronor.framework.utils.CommonUtils;

class GroupNameWatcher implements TextWatcher {

	int selectionEnd;
	private int textLength;

	final GroupAddActivity activity;

	GroupNameWatcher(GroupAddActivity activity) {
		this.activity = activity;
		textLength = 0;
		selectionEnd = 0;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// textLength holds the field's length as set at the end of onTextChanged.
		if (textLength > 50) {
			selectionEnd = activity.nameInput.getSelectionEnd();
			// Deletes from index 50 up to the cursor; for example, 55 characters with the cursor
			// at the end leaves 50.
			editable.delete(50, selectionEnd);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		this.textLength = before + count;
		String text = activity.nameInput.getText().toString();
		String input = CommonUtils.filterName(text);

		// setText runs only when filtering changed something, because setText fires this watcher
		// again.
		if (!text.equals(input)) {
			activity.nameInput.setText(input);
		}

		// The cursor is moved to the end after every change.
		activity.nameInput.setSelection(activity.nameInput.length());
		this.textLength = activity.nameInput.length(); // refresh text length
	}
}
