/*
 * Opens the menu's rename dialog when clicked, then dismisses the popup holding the rename and
 * delete buttons.
 */
package com.welronor.framework.widget;

import android.view.View;

class RenameClickListener implements View.OnClickListener {
    RenameClickListener(final DevicePopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.renameDialog.show();

        menu.dismissPopup();
    }

    final DevicePopupMenu menu;
}
