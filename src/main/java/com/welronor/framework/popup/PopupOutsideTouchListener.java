package com.welronor.framework.popup;

import android.view.MotionEvent;
import android.view.View;

import com.welronor.light.R;

/**
 * Closes a CoverSelectPopup when the user taps the empty area above its sheet.
 */
class PopupOutsideTouchListener implements View.OnTouchListener {
    final CoverSelectPopup popup;

    PopupOutsideTouchListener(CoverSelectPopup popup) {
        super();
        this.popup = popup;
    }

    // Dismisses the popup when a touch is released above its layout.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int layoutTop = popup.contentView.findViewById(R.id.pop_layout).getTop();
        int touchY = (int) event.getY();
        // It closes on release, not on press.
        if (event.getAction() == MotionEvent.ACTION_UP && touchY < layoutTop)
            popup.dismiss();
        // Returning true consumes every touch on the content view, even ones that do not close it.
        return true;
    }
}
