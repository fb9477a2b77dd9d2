/*
 * Stand-in for the Wi-Fi device SDK (served by no registry): the SDK listener. It keeps only the
 * eight account and device-list callbacks the app needs; each does nothing until overridden.
 */
package com.landatia.xpgconnect;

import java.util.List;

public class XPGWifiSDKListener {

    public void didRequestSendVerifyCode(int error, String msg) {
    }

    public void didRegisterUser(int error, String msg, String uid, String token) {
    }

    public void didUserLogin(int error, String msg, String uid, String token) {
    }

    public void didChangeUserPassword(int error, String msg) {
    }

    public void didDiscovered(int error, List<XPGWifiDevice> devices) {
    }

    public void didBindDevice(int error, String msg, String did) {
    }

    public void didUnbindDevice(int error, String msg, String did) {
    }

    public void didSetDeviceWifi(int error, XPGWifiDevice device) {
    }
}
