/*
 * Adapts the SDK callback interface onto BaseActivity's protected hook methods, passing each error
 * code and payload through unchanged. Each listener belongs to one activity, and every callback
 * calls straight into it with no thread switch of its own.
 */
package com.welronor.framework.activity;

import com.landatia.xpgconnect.XPGWifiDevice;
import com.landatia.xpgconnect.XPGWifiSDKListener;

import java.util.List;

/**
 * Forwards the SDK's account and binding callbacks to the owning activity's hooks.
 */
class BaseSdkListener extends XPGWifiSDKListener {
    final BaseActivity activity;

    BaseSdkListener(BaseActivity baseActivity) {
        super();
        activity = baseActivity;
    }

    @Override
    public void didRequestSendVerifyCode(int error, String msg) {
        // Hook names do not follow the callback names: verify-code results go to onStatusString,
        // which ForgetPswActivity overrides.
        activity.onStatusString(error, msg);
    }

    @Override
    public void didRegisterUser(int error, String msg, String uid, String token) {
        activity.onStatusThreeStrings(error, msg, uid, token);
    }

    @Override
    public void didUserLogin(int error, String msg, String uid, String token) {
        // Login results reach onThreeStringResult, which LoginActivity overrides to store the
        // session.
        activity.onThreeStringResult(error, msg, uid, token);
    }

    @Override
    public void didChangeUserPassword(int error, String msg) {
        // didChangeUserPassword lands on onStringResult, the hook both password screens override.
        activity.onStringResult(error, msg);
    }

    @Override
    public void didDiscovered(int error, List<XPGWifiDevice> devices) {
        activity.onStatusList(error, devices);
    }

    @Override
    public void didBindDevice(int error, String msg, String did) {
        activity.onStatusTwoStrings(error, msg, did);
    }

    @Override
    public void didUnbindDevice(int error, String msg, String did) {
        activity.onTwoStringResult(error, msg, did);
    }

    @Override
    public void didSetDeviceWifi(int error, XPGWifiDevice device) {
        activity.onDeviceResult(error, device);
    }
}
