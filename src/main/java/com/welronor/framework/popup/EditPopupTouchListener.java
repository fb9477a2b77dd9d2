/*
 * Closes an EditPopupWindow when a touch ends above its pop_layout view. It consumes every touch
 * on the content view.
 */
package com.welronor.framework.popup;

import android.view.MotionEvent;
import android.view.View;

import com.welronor.light.R;

class EditPopupTouchListener implements View.OnTouchListener {
    final EditPopupWindow popup;

    EditPopupTouchListener(EditPopupWindow popup) {
        super();
        this.popup = popup;
    }

    // Dismisses the popup when a touch is released above its layout.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int layoutTop = popup.contentView.findViewById(R.id.pop_layout).getTop();
        int touchY = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP && touchY < layoutTop)
            popup.dismiss();
        // Returning true consumes the touch even when the popup stays open.
        return true;
    }
}
