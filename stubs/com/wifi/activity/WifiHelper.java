/*
 * Stand-in for the Wi-Fi configuration library (package com.wifi, served by no registry): reads
 * the network the phone is connected to.
 */
package com.wifi.activity;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiHelper {
    private final Context context;

    public WifiHelper(Context context) {
        this.context = context;
    }

    /** The BSSID of the connected access point, or null when there is none. */
    public String getConnectedBssid() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }
}
