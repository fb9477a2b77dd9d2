/*
 * Answers connectivity questions from ConnectivityManager's active network, and reads the Wi-Fi
 * name from WifiManager only after confirming that this network is Wi-Fi. A null system service or
 * no active network makes every check false and the SSID "".
 */
package com.welronor.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtils {

    /** True when the active network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /** True when the active network is a connected Wi-Fi network. */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A connected mobile network gives false here, even though isNetworkAvailable gives true.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The SSID of the current Wi-Fi network without its quotes, or "" when not on Wi-Fi. */
    public static String getCurrentSsid(Context context) {
        if (!isWifiConnected(context)) {
            return "";
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // The Wi-Fi service comes from the application context, so the manager holds no reference
        // to an activity.
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = wifiInfo == null ? null : wifiInfo.getSSID();
        // UNKNOWN_SSID is the placeholder the platform returns when it withholds the name; it maps
        // to "" like the other failures.
        if (ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID)) {
            return "";
        }
        // A quoted name such as "Home" becomes Home. The length check stops a lone quote
        // character, which both starts and ends with a quote, from reaching substring(1, 0).
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and callers treat that as
        // not connected.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
