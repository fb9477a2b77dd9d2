package com.welronor.framework.activity;

import android.util.Log;

import com.welronor.framework.entity.Device;
import com.landatia.xpgconnect.XPGWifiDevice;

import java.util.TimerTask;

/**
 * Runs every 500 ms and logs in to at most one device per run.
 */
class DeviceCheckTask extends TimerTask {
    final BaseActivity activity;

    DeviceCheckTask(BaseActivity baseActivity) {
        super();
        activity = baseActivity;
    }

    // Logs in to the first bound, online, unconnected device not checked within the last 10 seconds.
    @Override
    public void run() {
        int size = BaseActivity.onlineDevices.size();
        int count = 0;
        long now = System.currentTimeMillis();
        Log.i("checkTask nowTamp", String.valueOf(now));
        // count runs from 1 to the list size, reading index count - 1; an empty list does nothing.
        for (; size > 0 && ++count <= size; ) {
            Device device = BaseActivity.onlineDevices.get(count - 1);
            // The same device is tried at most once every 10 seconds.
            if (now - device.getUpdateTime() < 10000L) {
                continue;
            }
            // The timestamp is updated even when no login follows, so a skipped device also waits
            // 10 seconds.
            device.setUpdateTime(now);
            XPGWifiDevice wifiDevice = device.getWifiDevice();
            if (wifiDevice.isBind(activity.userSession.getUid()) && wifiDevice.isOnline() && !wifiDevice.isConnected()) {
                Log.i("loginDevice", wifiDevice.getDid() + "###");

                wifiDevice.login(activity.userSession.getUid(), activity.userSession.getToken());
                // Stops after one login so devices connect one per tick.
                break;
            }
        }

    }
}
