/*
 * Shows the menu's delete confirmation dialog when clicked, then dismisses the popup holding the
 * button.
 */
package com.welronor.framework.widget;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    DeleteClickListener(final DevicePopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.deleteDialog.show();

        menu.dismissPopup();
    }

    final DevicePopupMenu menu;
}
