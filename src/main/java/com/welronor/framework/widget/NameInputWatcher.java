/*
 * onTextChanged filters the text, moves the cursor to the end and records the resulting length,
 * and afterTextChanged relies on both to trim.
 */
package com.welronor.framework.widget;

import android.text.Editable;
import android.text.TextWatcher;

import com.welronor.framework.utils.CommonUtils;

// Filters the typed name and cuts it to 50 characters.
class NameInputWatcher implements TextWatcher {
    NameInputWatcher(final DevicePopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        // With the cursor at the end, deleting from 50 to the selection end drops everything past
        // 50; for example, a paste that reaches 55 characters loses positions 50 to 54.
        if (this.inputLength > 50) {
            selectionEnd = this.menu.nameEdit.getSelectionEnd();
            editable.delete(50, selectionEnd);
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        inputLength = before + count;

        String name = menu.nameEdit.getText().toString();
        String value = CommonUtils.filterName(name);

        // The text is rewritten only when filtering changed it, because setText fires this watcher
        // again.
        if (!name.equals(value)) {
            menu.nameEdit.setText(value);
        }

        menu.nameEdit.setSelection(menu.nameEdit.length());
        inputLength = menu.nameEdit.length();
    }

    private int inputLength;
    int selectionEnd;

    final DevicePopupMenu menu;
}
