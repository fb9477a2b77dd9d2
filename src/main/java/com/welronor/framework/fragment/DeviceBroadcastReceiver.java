/*
 * Routes local broadcasts for the device screen to its fragment. REFRESH and REFRESHDEVICE both
 * trigger a device request, DROPPEDPOPUPWINDOW opens the popup, and PICADD forwards a count to
 * refreshHandler as message 2002.
 */
package com.welronor.framework.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.welronor.framework.utils.DialogUtils;

/**
 * 
 * @ClassName: DeviceBroadcastReceiver
 * @type 设备界面的广播接收者类
 */
class DeviceBroadcastReceiver extends BroadcastReceiver {
    final DeviceFragment owner;

    DeviceBroadcastReceiver(DeviceFragment deviceFragment) {
        this.owner = deviceFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("REFRESH")) {
            // The paused flag makes REFRESH act once per reset. DeviceClickListener and
            // DeviceRefreshDelayedTask set it to false, and repeat broadcasts are ignored until
            // the next reset.
            if (!owner.paused) {
                owner.requestDevices();
                owner.paused = true;
            }
        } else if (intent.getAction().equals("REFRESHDEVICE")) {
            owner.requestDevices();
            String category = intent.getStringExtra("category");
            // is_progress decides whether the progress dialog is shown or dismissed. Either way, a
            // DeviceReloadTask posted 10 seconds later dismisses it.
            if (intent.getBooleanExtra("is_progress", false)) {
                DialogUtils.showDialog(owner.getActivity(), owner.progressDialog);
            } else {
                DialogUtils.dismissDialog(owner.getActivity(), owner.progressDialog);
            }
            new Handler().postDelayed(new DeviceReloadTask(this), 10 * 1000);
        } else if (intent.getAction().equals(
                "DROPPEDPOPUPWINDOW")) {
            owner.showPopup();
        } else if (intent.getAction()
                .equals("PICADD")) {
            // A missing size extra defaults to 0. The count is boxed into obj, so the receiving
            // handler must read it back as an Integer.
            int size = intent.getIntExtra("size", 0);
            Message message = new Message();
            message.what = 2002;
            message.obj = size;
            owner.refreshHandler.sendMessage(message);
        }

    }
}
