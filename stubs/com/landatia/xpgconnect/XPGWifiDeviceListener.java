/*
 * Stand-in for the Wi-Fi device SDK (served by no registry): the device listener. It keeps only
 * the four device callbacks the app overrides; each does nothing until overridden.
 */
package com.landatia.xpgconnect;

import java.util.concurrent.ConcurrentHashMap;

public class XPGWifiDeviceListener {

    public void didDisconnected(XPGWifiDevice device) {
    }

    public void didLogin(XPGWifiDevice device, int result) {
    }

    public void didReceiveData(XPGWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int result) {
    }

    public void didDeviceOnline(XPGWifiDevice device, boolean online) {
    }
}
