/*
 * Stand-in for the Wi-Fi configuration library (package com.wifi, served by no registry): pushes
 * ssid, bssid and password to one factory-fresh device waiting nearby. The stand-in plays that
 * device: on the first execute() it joins the network, so the Wi-Fi SDK stand-in sees a new,
 * unbound, online LAN device and the next device list reports it. Later execute() calls find the
 * device already joined and add nothing.
 */
package com.wifi;

import android.content.Context;
import android.util.Log;

import com.landatia.xpgconnect.XPGWifiDevice;
import com.landatia.xpgconnect.XPGWifiSDK;

public class WifiConfigurator implements DeviceHelper {
    private static final String TAG = "WifiConfigurator";
    /** The product name a factory-fresh device reports. */
    private static final String PRODUCT_NAME = "Bulb";

    private final String ssid;
    private final String bssid;
    private final boolean ssidHidden;
    private XPGWifiDevice joined;

    /**
     * The password and the context are not kept. A wrong password therefore still makes the
     * simulated device join on execute(), whereas a real device handed a wrong password would stay
     * off the network.
     */
    public WifiConfigurator(String ssid, String bssid, String password, boolean ssidHidden, Context context) {
        // WifiInfo.getSSID() wraps the name in double quotes; the device gets the bare name.
        this.ssid = ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")
                ? ssid.substring(1, ssid.length() - 1) : ssid;
        this.bssid = bssid;
        this.ssidHidden = ssidHidden;
    }

    @Override
    public synchronized void execute() {
        if (ssid == null || ssid.isEmpty()) {
            Log.w(TAG, "no network to join");
            return;
        }
        if (joined == null) {
            joined = XPGWifiSDK.sharedInstance().addLanDevice(PRODUCT_NAME);
            Log.i(TAG, "device " + joined.getDid() + " joined " + ssid + " (" + bssid + ", hidden " + ssidHidden + ")");
        }
    }
}
