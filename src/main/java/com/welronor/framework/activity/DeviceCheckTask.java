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
        int i = BaseActivity.onlineDevices.size();
        int j = 0;
        long l = System.currentTimeMillis();
        Log.i("checkTask nowTamp", String.valueOf(l));
        // j runs from 1 to the list size, reading index j - 1; an empty list does nothing.
        for (; i > 0 && ++j <= i; ) {
            Device device = (Device) BaseActivity.onlineDevices.get(j - 1);
            // The same device is tried at most once every 10 seconds.
            if (l - device.getUpdateTime() < 10000L) {
                continue;
            }
            // The timestamp is updated even when no login follows, so a skipped device also waits
            // 10 seconds.
            device.setUpdateTime(l);
            XPGWifiDevice device1 = device.getWifiDevice();
            if (device1.isBind(activity.userSession.getUid()) && device1.isOnline() && !device1.isConnected()) {
                Log.i("loginDevice", (new StringBuilder())
                        .append(device1.getDid())
                        .append("###")
                        .toString());

                device1.login(activity.userSession.getUid(), activity.userSession.getToken());
                // Stops after one login so devices connect one per tick.
                break;
            }
        }

    }
}
