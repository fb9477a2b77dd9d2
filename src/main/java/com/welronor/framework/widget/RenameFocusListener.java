/*
 * Sets the rename dialog's bottom margin to 120 when focus arrives while the input method is
 * active, and back to 0 otherwise.
 */
package com.welronor.framework.widget;

import android.view.View;

class RenameFocusListener implements View.OnFocusChangeListener {
    RenameFocusListener(final DevicePopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        int marginBottom = menu.inputMethodManager.isActive() && hasFocus ? 120 : 0;

        menu.renameDialog.setMarginBottom(marginBottom);
    }

    final DevicePopupMenu menu;
}
