/*
 * Any message it receives clears exitPressed on the activity, ending the two-second window for a
 * second back press.
 */
package com.welronor.framework.activity;

import android.os.Handler;
import android.os.Message;

class BaseActivityHandler extends Handler {
    final BaseActivity activity;

    BaseActivityHandler(BaseActivity baseActivity) {
        super();
        activity = baseActivity;
    }

    @Override
    public void handleMessage(Message message) {
        activity.exitPressed = false;
    }
}
