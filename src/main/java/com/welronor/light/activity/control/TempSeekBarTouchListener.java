/*
 * Stops the temperature seek bar's parent from intercepting touches from the first press, so a
 * scrolling container cannot take over the drag.
 */
package com.welronor.light.activity.control;

import android.view.MotionEvent;
import android.view.View;

class TempSeekBarTouchListener implements View.OnTouchListener {

    final LightControlActivity controlActivity;

    TempSeekBarTouchListener(LightControlActivity lightControlActivity) {
        this.controlActivity = lightControlActivity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.controlActivity.tempSeekBar.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Interception is handed back to the parent only on ACTION_CANCEL here.
                this.controlActivity.tempSeekBar.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Returns false so the seek bar's own touch handling still runs.
        return false;
    }
}
