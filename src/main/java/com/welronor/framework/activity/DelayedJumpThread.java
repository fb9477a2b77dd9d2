/*
 * Sleeps on its own thread for delayMillis, then posts to FlushActivity's handler so the UI work
 * runs on that handler's thread. Action 0 sends DIS, action 1 sends MAINUI, and any other action
 * sends nothing.
 */
package com.welronor.framework.activity;

import android.util.Log;

class DelayedJumpThread extends Thread {
    final FlushActivity activity;
    final int action;
    final int delayMillis;

    DelayedJumpThread(FlushActivity activity, int delayMillis, int action) {
        super();
        this.activity = activity;
        this.delayMillis = delayMillis;
        this.action = action;
    }

    @Override
    public void run() {
        super.run();
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (action == 0) {
            Log.d("function", "LoginActivity00000");
            activity.handler.sendEmptyMessage(FlushActivity.handler_key.DIS.ordinal());
        } else if (action == 1) {
            Log.d("function", "LoginActivity11111");
            activity.handler.sendEmptyMessage(FlushActivity.handler_key.MAINUI.ordinal());
        }
    }
}
