/*
 * Lifts the rename dialog by a bottom margin of 140 while its name field has focus and the input
 * method is active, otherwise resets it to 0.
 */
package com.welronor.framework.widget;

import android.view.View;

class DeleteFocusListener implements View.OnFocusChangeListener {
    DeleteFocusListener(final DevicePopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        int marginBottom = menu.inputMethodManager.isActive() && hasFocus ? 140 : 0;

        menu.renameDialog.setMarginBottom(marginBottom);
    }

    final DevicePopupMenu menu;
}
