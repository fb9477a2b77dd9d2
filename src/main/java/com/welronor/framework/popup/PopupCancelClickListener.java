/*
 * Closes the CoverSelectPopup it was built with when its cancel button is clicked.
 */
package com.welronor.framework.popup;

import android.view.View;

class PopupCancelClickListener implements View.OnClickListener {
    final CoverSelectPopup popup;

    PopupCancelClickListener(CoverSelectPopup popup) {
        super();
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
