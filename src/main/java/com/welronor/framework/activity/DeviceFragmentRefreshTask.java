/*
 * Posted by MainHandler on REFRESH with a 500 ms delay, it makes sure a DeviceFragment is
 * registered under "device" in tabFragments. It then feeds the fragment the shared static device
 * and online lists with mode 1 and sends a local REFRESHDEVICE broadcast.
 */
package com.welronor.framework.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.welronor.framework.fragment.DeviceFragment;

class DeviceFragmentRefreshTask implements Runnable {

    final MainHandler handler;

    DeviceFragmentRefreshTask(MainHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Both branches end the same way, and only the branch for a missing fragment also sets
        // currentFragment.
        if (handler.activity.tabFragments.get("device") != null) {
            DeviceFragment.updateDevices(BaseActivity.deviceList,
                    BaseActivity.onlineDevices, 1);
            // LocalBroadcastManager delivers this only to receivers registered in this app
            // process, with is_progress false in both branches.
            Intent intent = new Intent("REFRESHDEVICE");
            intent.putExtra("is_progress", false);
            LocalBroadcastManager.getInstance(handler.activity).sendBroadcast(intent);
        } else {
            // The first run creates the fragment and stores it in tabFragments. Later runs, and
            // MainHandler's trailing update, then find it.
            handler.activity.currentFragment = new DeviceFragment(
                    handler.activity.deviceManager, handler.activity.wifiSdk,
                    handler.activity.userSession, handler.activity.handler);
            handler.activity.tabFragments.put("device",
                    handler.activity.currentFragment);
            DeviceFragment.updateDevices(BaseActivity.deviceList,
                    BaseActivity.onlineDevices, 1);
            Intent intent = new Intent("REFRESHDEVICE");
            intent.putExtra("is_progress", false);
            LocalBroadcastManager.getInstance(handler.activity).sendBroadcast(intent);
        }
    }
}
