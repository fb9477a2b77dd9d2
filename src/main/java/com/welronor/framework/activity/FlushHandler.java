/*
 * Runs the delayed steps of FlushActivity on the thread that created it. DIS shows the pager and
 * login layout, and MAINUI starts MainActivity with autoLogin set to true.
 */
package com.welronor.framework.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class FlushHandler extends Handler {
    final FlushActivity activity;

    FlushHandler(FlushActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The message code is read as an ordinal of handler_key; a code outside the enum's range
        // throws ArrayIndexOutOfBoundsException.
        FlushActivity.handler_key key = FlushActivity.handler_key.values()[msg.what];
        switch (key) {
            case DIS:
                activity.viewPager.setVisibility(View.VISIBLE);
                activity.loginLayout.setVisibility(View.VISIBLE);
                break;

            case MAINUI:
                Intent intent = new Intent(activity, com.welronor.framework.activity.MainActivity.class);
                intent.putExtra("autoLogin", true);
                activity.startActivity(intent);
                break;

            default:
                break;
        }
    }
}
