/*
 * Stops the brightness seek bar's parent from intercepting touches once a press starts, so a
 * scrolling container cannot take over the drag.
 */
package com.welronor.light.activity.control;

import android.view.MotionEvent;
import android.view.View;

class BrightnessSeekBarTouchListener implements View.OnTouchListener {

    final LightControlActivity controlActivity;

    BrightnessSeekBarTouchListener(LightControlActivity lightControlActivity) {
        this.controlActivity = lightControlActivity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.controlActivity.brightnessSeekBar.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Only ACTION_CANCEL hands interception back to the parent here.
                this.controlActivity.brightnessSeekBar.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Returning false leaves the event unconsumed, so the seek bar still handles it.
        return false;
    }
}
