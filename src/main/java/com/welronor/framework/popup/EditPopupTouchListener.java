package com.welronor.framework.popup;

import android.view.MotionEvent;
import android.view.View;

import com.welronor.light.R;

/**
 * Closes an EditPopupWindow when a tap is released above its sheet.
 */
class EditPopupTouchListener implements View.OnTouchListener {
    final EditPopupWindow popup;

    EditPopupTouchListener(EditPopupWindow popup) {
        super();
        this.popup = popup;
    }

    // Dismisses the popup when a touch is released above its layout.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int i = popup.contentView.findViewById(R.id.pop_layout).getTop();
        int j = (int) event.getY();
        // Action 1 is ACTION_UP.
        if (event.getAction() == 1 && j < i)
            popup.dismiss();
        // Consumes every touch on the content view, whether or not it closes the popup.
        return true;
    }
}
