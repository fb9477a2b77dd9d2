package com.welronor.light.activity.control;

import android.view.MotionEvent;
import android.view.View;

class BrightnessSeekBarTouchListener implements View.OnTouchListener {

    final LightControlActivity controlActivity;

    BrightnessSeekBarTouchListener(LightControlActivity lightControlActivity) {
        this.controlActivity = lightControlActivity;
    }

    /**
     * Events 0 (ACTION_DOWN) and 3 (ACTION_CANCEL) toggle whether the parent may intercept the
     * drag. Returning false keeps normal seek bar handling.
     */
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case 0:
                this.controlActivity.brightnessSeekBar.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case 3:
                this.controlActivity.brightnessSeekBar.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return false;
    }
}
