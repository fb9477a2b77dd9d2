/*
 * Stand-in for the Wi-Fi device SDK (served by no registry): the SDK singleton. It keeps only the
 * members the app calls, working on in-memory, process-wide state: accounts (phone or e-mail,
 * password, uid, token), the verify code last sent to each phone, and the devices (one
 * XPGWifiDevice per did). Every result is posted to the main looper, to the listener that is set
 * when it is delivered. A small public test API seeds devices and reads verify codes.
 */
package com.landatia.xpgconnect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;

public class XPGWifiSDK {
    public enum XPGWifiLogLevel { XPGWifiLogLevelAll }

    static final String TAG = "XPGWifiSDK";
    /** Guards all state below and the state of every device. */
    static final Object LOCK = new Object();

    private static final int WRONG_CODE = 1;
    private static final int ACCOUNT_EXISTS = 2;
    private static final int WRONG_PASSWORD = 3;
    private static final int UNKNOWN_ACCOUNT = 4;
    private static final int INVALID_TOKEN = 5;
    private static final int UNKNOWN_DEVICE = 6;

    private static final XPGWifiSDK INSTANCE = new XPGWifiSDK();
    private static final Random random = new Random();
    /**
     * Accounts, codes and devices live only in these static maps, so they are gone when the
     * process ends, whereas the SDK keeps accounts on its cloud service.
     */
    private static final Map<String, User> users = new HashMap<String, User>();
    private static final Map<String, String> verifyCodes = new HashMap<String, String>();
    private static final Map<String, XPGWifiDevice> devices = new LinkedHashMap<String, XPGWifiDevice>();

    private volatile XPGWifiSDKListener listener;

    private static final class User {
        final String uid = hex(32);
        final String token = hex(32);
        String password;

        User(String password) {
            this.password = password;
        }
    }

    public static XPGWifiSDK sharedInstance() {
        return INSTANCE;
    }

    /**
     * Only logs the app id in this stub; the SDK starts its service with it.
     */
    public void startWithAppID(Context context, String appId) {
        Log.i(TAG, "started with app id " + appId);
    }

    /**
     * Only logs here: no log file is written and printToConsole is ignored, unlike the SDK, which
     * applies the level.
     */
    public void setLogLevel(XPGWifiLogLevel level, String logFile, boolean printToConsole) {
        Log.i(TAG, "log level " + level + ", log file " + logFile);
    }

    public void setListener(XPGWifiSDKListener listener) {
        this.listener = listener;
    }

    /**
     * No message reaches the phone in this stub: the six-digit code is kept in verifyCodes and
     * written to the log, where lastVerifyCode can read it, while the SDK has its cloud service
     * text the code.
     */
    public void requestSendVerifyCode(String phone) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        synchronized (LOCK) {
            verifyCodes.put(phone, code);
        }
        Log.i(TAG, "verify code for " + phone + ": " + code);
        post(l -> l.didRequestSendVerifyCode(0, ""));
    }

    public void registerUserByPhoneAndCode(String phone, String code, String password) {
        register(phone, password, true, code, "Phone already exist");
    }

    public void registerUserByEmail(String email, String password) {
        register(email, password, false, null, "Email already exist");
    }

    private void register(String account, String password, boolean byCode, String code, String existsMsg) {
        int error = 0;
        String msg = "";
        User user = null;
        synchronized (LOCK) {
            if (byCode && (code == null || !code.equals(verifyCodes.get(account)))) {
                error = WRONG_CODE;
                msg = "Verify code error";
            } else if (users.containsKey(account)) {
                error = ACCOUNT_EXISTS;
                msg = existsMsg;
            } else {
                user = new User(password);
                users.put(account, user);
                verifyCodes.remove(account);
            }
        }
        final int e = error;
        final String m = msg, uid = user == null ? "" : user.uid, token = user == null ? "" : user.token;
        post(l -> l.didRegisterUser(e, m, uid, token));
    }

    public void userLoginWithUserName(String userName, String password) {
        User user;
        synchronized (LOCK) {
            user = users.get(userName);
            if (user != null && !user.password.equals(password))
                user = null;
        }
        final int e = user == null ? WRONG_PASSWORD : 0;
        final String m = user == null ? "Username or password error" : "";
        final String uid = user == null ? "" : user.uid, token = user == null ? "" : user.token;
        post(l -> l.didUserLogin(e, m, uid, token));
    }

    public void changeUserPassword(String oldPassword, String newPassword, String token) {
        int error = 0;
        String msg = "";
        synchronized (LOCK) {
            User user = users.get(accountOfToken(token));
            if (user == null) {
                error = INVALID_TOKEN;
                msg = "Token invalid";
            } else if (!user.password.equals(oldPassword)) {
                error = WRONG_PASSWORD;
                msg = "Old password error";
            } else {
                user.password = newPassword;
            }
        }
        passwordChanged(error, msg);
    }

    public void changeUserPasswordByCode(String phone, String code, String newPassword) {
        int error = 0;
        String msg = "";
        synchronized (LOCK) {
            User user = users.get(phone);
            if (code == null || !code.equals(verifyCodes.get(phone))) {
                error = WRONG_CODE;
                msg = "Verify code error";
            } else if (user == null) {
                error = UNKNOWN_ACCOUNT;
                msg = "Phone not registered";
            } else {
                user.password = newPassword;
                verifyCodes.remove(phone);
            }
        }
        passwordChanged(error, msg);
    }

    /**
     * No mail leaves this stub; a registered address only gets a log line, where the SDK has its
     * cloud service mail the reset.
     */
    public void changeUserPasswordByEmail(String email) {
        boolean known;
        synchronized (LOCK) {
            known = email != null && email.contains("@") && users.containsKey(email);
        }
        if (known)
            Log.i(TAG, "password reset mail sent to " + email);
        passwordChanged(known ? 0 : UNKNOWN_ACCOUNT, known ? "" : "Email not registered");
    }

    private void passwordChanged(final int error, final String msg) {
        post(l -> l.didChangeUserPassword(error, msg));
    }

    /** Reports the devices bound to uid (when token is uid's) plus the LAN devices nobody has bound. */
    public void getBoundDevices(String uid, String token, String productKey) {
        // productKey is ignored here, so the list holds devices of every product.
        final ArrayList<XPGWifiDevice> list = new ArrayList<XPGWifiDevice>();
        synchronized (LOCK) {
            boolean loggedIn = uid != null && uid.equals(uidOfToken(token));
            for (XPGWifiDevice device : devices.values())
                if ((loggedIn && device.boundUids.contains(uid)) || (device.lan && device.boundUids.isEmpty()))
                    list.add(device);
        }
        post(l -> l.didDiscovered(0, list));
    }

    /** Binds did to uid; a non-empty remark renames the device. */
    public void bindDevice(String uid, String token, String did, String passcode, String remark) {
        int error;
        synchronized (LOCK) {
            XPGWifiDevice device = devices.get(did);
            error = deviceError(uid, token, device, passcode);
            if (error == 0) {
                device.boundUids.add(uid);
                if (remark != null && !remark.isEmpty())
                    device.remark = remark;
            }
        }
        final int e = error;
        final String m = deviceMessage(error), d = did == null ? "" : did;
        post(l -> l.didBindDevice(e, m, d));
    }

    public void unbindDevice(String uid, String token, String did, String passcode) {
        int error;
        synchronized (LOCK) {
            XPGWifiDevice device = devices.get(did);
            error = deviceError(uid, token, device, passcode);
            if (error == 0)
                device.boundUids.remove(uid);
        }
        final int e = error;
        final String m = deviceMessage(error), d = did == null ? "" : did;
        post(l -> l.didUnbindDevice(e, m, d));
    }

    private static int deviceError(String uid, String token, XPGWifiDevice device, String passcode) {
        if (uid == null || !uid.equals(uidOfToken(token)))
            return INVALID_TOKEN;
        if (device == null || !device.passcode.equals(passcode))
            return UNKNOWN_DEVICE;
        return 0;
    }

    private static String deviceMessage(int error) {
        return error == 0 ? "" : error == INVALID_TOKEN ? "Token invalid" : "Device not found or passcode error";
    }

    /** The uid whose token this is, or null. Call with LOCK held. */
    static String uidOfToken(String token) {
        User user = users.get(accountOfToken(token));
        return user == null ? null : user.uid;
    }

    private static String accountOfToken(String token) {
        for (Map.Entry<String, User> e : users.entrySet())
            if (e.getValue().token.equals(token))
                return e.getKey();
        return null;
    }

    private void post(Consumer<XPGWifiSDKListener> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            XPGWifiSDKListener l = listener;
            if (l != null)
                callback.accept(l);
        });
    }

    private static String hex(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++)
            sb.append(Character.forDigit(random.nextInt(16), 16));
        return sb.toString();
    }

    // ---- Test API (also used by the Wi-Fi configuration stand-in) ----

    /** The verify code last sent to phone and not yet used, or null. */
    public String lastVerifyCode(String phone) {
        synchronized (LOCK) {
            return verifyCodes.get(phone);
        }
    }

    /** Adds an unbound, online LAN device with a fresh did, mac and passcode. */
    public XPGWifiDevice addLanDevice(String productName) {
        XPGWifiDevice device = new XPGWifiDevice(hex(22), hex(12).toUpperCase(Locale.US), hex(10), productName);
        synchronized (LOCK) {
            devices.put(device.did, device);
        }
        return device;
    }

    /** Powers a device on or off; off also drops its connection. Then didDeviceOnline. */
    public void setOnline(String did, final boolean online) {
        final XPGWifiDevice device = knownDevice(did);
        synchronized (LOCK) {
            device.online = online;
            if (!online)
                device.connected = false;
        }
        device.post(l -> l.didDeviceOnline(device, online));
    }

    /** Breaks the device's connection, then didDisconnected. */
    public void dropConnection(String did) {
        final XPGWifiDevice device = knownDevice(did);
        synchronized (LOCK) {
            device.connected = false;
        }
        device.post(l -> l.didDisconnected(device));
    }

    /** Forgets all accounts, verify codes and devices. */
    public void reset() {
        synchronized (LOCK) {
            users.clear();
            verifyCodes.clear();
            devices.clear();
        }
    }

    private static XPGWifiDevice knownDevice(String did) {
        synchronized (LOCK) {
            XPGWifiDevice device = devices.get(did);
            if (device == null)
                throw new IllegalArgumentException("unknown did " + did);
            return device;
        }
    }
}
