/*
 * Callback for a CircularRingView that writes each new value to the log and changes nothing else.
 */
package com.welronor.framework.activity.test;

import android.util.Log;

import com.welronor.framework.widget.CircularRingView;
import com.welronor.framework.widget.CircularRingViewCallback;

/**
 * Logs every value the test screen's ring is turned to.
 */
class TestRingChangeListener implements CircularRingViewCallback {

    final TestActivity testActivity;

    TestRingChangeListener(TestActivity testActivity) {
        this.testActivity = testActivity;
    }

    @Override
    public void onRingChanged(CircularRingView ringView, int newValue) {
        // Tag TestActivity with the new value in the message, for example ring value: 42.
        Log.i("TestActivity", "ring value: " + newValue);
    }
}
