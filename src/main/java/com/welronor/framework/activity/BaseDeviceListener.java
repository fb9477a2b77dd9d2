/*
 * Forwards device SDK callbacks for disconnect, login, received data and online changes to the
 * matching hooks of the owning activity. For received data it first stores the map's "data" entry
 * in the shared deviceDataMap under the device did, then calls onDeviceData. A null map is dropped
 * with no hook call.
 */
package com.welronor.framework.activity;

import android.util.Log;

import com.landatia.xpgconnect.XPGWifiDevice;
import com.landatia.xpgconnect.XPGWifiDeviceListener;

import java.util.concurrent.ConcurrentHashMap;

class BaseDeviceListener extends XPGWifiDeviceListener {
    final BaseActivity activity;

    @Override
    public void didDisconnected(XPGWifiDevice device) {
        activity.onDeviceDisconnected(device);
    }

    @Override
    public void didLogin(XPGWifiDevice device, int i) {
        activity.onDeviceLogin(device, i);
    }

    @Override
    public void didReceiveData(XPGWifiDevice device, ConcurrentHashMap dataMap, int i) {
        if (dataMap != null) {
            if (dataMap.get("data") != null) {
                Log.i("devicebindingcolorlist", device.getDid() + "########" + dataMap.get("data"));
                // Cast to String; a newer value for the same did replaces the older one.
                BaseActivity.deviceDataMap.put(device.getDid(), (String) dataMap.get("data"));
            }
            activity.onDeviceData(device, dataMap, i);
        }
    }

    @Override
    public void didDeviceOnline(XPGWifiDevice device, boolean flag) {
        activity.onDeviceOnline(device, flag);
    }

    BaseDeviceListener(BaseActivity baseActivity) {
        super();
        activity = baseActivity;
    }
}
