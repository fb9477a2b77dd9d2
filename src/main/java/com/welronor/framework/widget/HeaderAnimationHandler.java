/*
 * Runs a self-repeating message chain that shrinks a RefreshableListView header toward a target
 * height.
 */
package com.welronor.framework.widget;

import android.os.Handler;
import android.os.Message;

// Moves the header height toward its target by a tenth of the remaining distance per message.
class HeaderAnimationHandler extends Handler {
    HeaderAnimationHandler(final RefreshableListView view) {
        listView = view;
    }

    @Override
    public void handleMessage(final Message message) {
        super.handleMessage(message);

        int endValue = 0;

        // what 0 aims at the refresh header height; what 1 and any other code aim at zero.
        switch (message.what) {
            case 0:
                endValue = listView.refreshHeaderHeight;
                break;
            case 1:
                endValue = 0;
                break;
            default:
                break;
        }

        int value = message.arg1;

        // Only values at or above the target are applied, so a start below the target ends the
        // chain unchanged.
        if (value >= endValue) {
            listView.setHeaderHeight(value);
            int offset = (value - endValue) / 10;

            // Under 10 pixels from the target the tenth rounds to 0, so the step becomes one
            // pixel. For example, toward 0 the chain runs 100, 90, 81, 73, and so on. It ends at
            // 0, and the next value, -1, stops the chain.
            if (offset == 0) {
                listView.animationHandler.sendMessage(listView.animationHandler.obtainMessage(message.what, value - 1, 0));
                return;
            } else {
                listView.animationHandler.sendMessage(listView.animationHandler.obtainMessage(message.what, value - offset, 0));
            }
        }
    }

    final RefreshableListView listView;
}
