/*
 * Watches the circulation name field of SetCirculationActivity and rewrites its text as the user
 * types.
 */
package com.welronor.framework.activity.plan.circulation;

import android.text.Editable;
import android.text.TextWatcher;

import com.welronor.framework.utils.CommonUtils;

/**
 * Limits the input text to 50 characters and strips text that CommonUtils.filterName removes.
 */
class CirculationTextWatcher implements TextWatcher {
	final SetCirculationActivity activity;
	private int lastLength;
	int selectionEnd;

	CirculationTextWatcher(SetCirculationActivity activity) {
		this.activity = activity;
		lastLength = 0;
		selectionEnd = 0;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 超过50个字符时删除多余部分
		if (lastLength > 50) {
			selectionEnd = this.activity.nameEdit.getSelectionEnd();
			s.delete(50, selectionEnd);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// lastLength is overwritten below with the field's full length after filtering, and that
		// value decides the trim in afterTextChanged.
		lastLength = (before + count);
		String str = this.activity.nameEdit.getText().toString();
		String filtered = CommonUtils.filterName(str);
		if (!str.equals(filtered))
			this.activity.nameEdit.setText(filtered);
		// The caret is moved to the end, so afterTextChanged deletes from index 50 to the end; for
		// example, 53 characters become 50.
		this.activity.nameEdit.setSelection(this.activity.nameEdit.length());
		lastLength = this.activity.nameEdit.length();
	}
}
