/*
 * Filters the name typed into SetDelayedActivity's nameEdit. onTextChanged replaces the field text
 * with CommonUtils.filterName's result when the two differ, moves the cursor to the end and
 * records the new length. afterTextChanged then checks that recorded length.
 */
package com.welronor.framework.activity.plan.delayed;

import android.text.Editable;
import android.text.TextWatcher;

import com.welronor.framework.utils.CommonUtils;

/**
 * Passes the timer name through CommonUtils.filterName, caps it at 50 characters and keeps the
 * cursor at the end.
 */
class DelayedNameWatcher implements TextWatcher {
	
	final SetDelayedActivity activity;
	
	int selectionEnd;
	private int textLength;

	DelayedNameWatcher(SetDelayedActivity activity) {
		this.activity = activity;

		textLength = 0;
		selectionEnd = 0;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// onTextChanged has just put the cursor at the end, so deleting from 50 to selectionEnd
		// keeps the first 50 characters; for example, a 53-character name loses indices 50 to 52.
		if(textLength > 50){
			selectionEnd = activity.nameEdit.getSelectionEnd();
			s.delete(50, selectionEnd);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	@Override
    public void onTextChanged(CharSequence s , int start, int before, int count) {
        textLength = before + count;
        String str = activity.nameEdit.getText().toString();
        String filtered = CommonUtils.filterName(str);
        if (!str.equals(filtered)) {
        	activity.nameEdit.setText(filtered);
        }
        activity.nameEdit.setSelection(activity.nameEdit.length());
        textLength = activity.nameEdit.length();
    }

}
