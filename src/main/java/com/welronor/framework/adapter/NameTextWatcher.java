/*
 * Keeps a name field filtered and capped at 50 characters while the user types. onTextChanged
 * passes the text through CommonUtils.filterName, moves the cursor to the end and records the
 * length. afterTextChanged then cuts whatever lies past index 50.
 */
package com.welronor.framework.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.welronor.framework.utils.CommonUtils;

public class NameTextWatcher implements TextWatcher {
	private int lastLength;
	final EditText nameEdit;
	int selectionEnd;

	public NameTextWatcher(EditText nameEdit) {
		this.nameEdit = nameEdit;

		this.lastLength = 0;
		this.selectionEnd = 0;
	}

	
	public void afterTextChanged(Editable s) {
		// lastLength comes from onTextChanged. For example, with 53 characters and the cursor at
		// 53, indices 50 to 53 are deleted, leaving 50.
		if (lastLength > 50) {
			selectionEnd = nameEdit.getSelectionEnd();
			s.delete(50, selectionEnd);
		}
	}

	
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		lastLength = (before + count);
		String first = nameEdit.getText().toString();
		String second = CommonUtils.filterName(first);
		if (!first.equals(second)) {
			nameEdit.setText(second);
		}

		nameEdit.setSelection(nameEdit.length());

		lastLength = nameEdit.length();
	}
}
