package com.welronor.framework.activity.plan.circulation;

import android.text.Editable;
import android.text.TextWatcher;

import com.welronor.framework.utils.CommonUtils;

/**
 * Limits the input text to 50 characters and strips text that CommonUtils.filterString removes.
 */
class CirculationTextWatcher implements TextWatcher {
	final SetCirculationActivity activity;
	private int lastLength;
	int selectionEnd;

	CirculationTextWatcher(SetCirculationActivity paramTimerSettingActivity) {
		this.activity = paramTimerSettingActivity;
		lastLength = 0;
		selectionEnd = 0;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 超过50个字符时删除多余部分
		if (lastLength > 50) {
			selectionEnd = this.activity.inputEditText.getSelectionEnd();
			s.delete(50, selectionEnd);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Overwritten at the end of this method with the real text length.
		lastLength = (before + count);
		String str = this.activity.inputEditText.getText().toString();
		String empString = CommonUtils.filterString(str);
		// setText calls this watcher again; that nested call finds the text already filtered, so
		// it stops there.
		if (!str.equals(empString))
			this.activity.inputEditText.setText(empString);
		// Keeps the cursor at the end after any change or replacement.
		this.activity.inputEditText.setSelection(this.activity.inputEditText.length());
		lastLength = this.activity.inputEditText.length();
	}
}
