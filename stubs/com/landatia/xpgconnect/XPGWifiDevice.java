/*
 * Stand-in for the Wi-Fi device SDK (served by no registry): one light device. It keeps only the
 * members the app calls: the device's identity, its bound uids, online/connected flags and its
 * light state (LED_OnOff, LED_R, LED_G, LED_B, Brightness, C_Temperature, mode), which "cmd":1
 * writes change and "cmd":2 writes report back through didReceiveData. State is guarded by
 * XPGWifiSDK.LOCK; callbacks are posted to the main looper, to this device's listener.
 */
package com.landatia.xpgconnect;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class XPGWifiDevice {
    private static final int LOGIN_REFUSED = 1;

    final String did;
    final String passcode;
    private final String macAddress;
    private final String productName;
    String remark = "";
    boolean lan = true;
    boolean online = true;
    boolean connected;
    final Set<String> boundUids = new HashSet<String>();
    private final Map<String, Object> light = new LinkedHashMap<String, Object>();
    private volatile XPGWifiDeviceListener listener;

    XPGWifiDevice(String did, String macAddress, String passcode, String productName) {
        this.did = did;
        this.macAddress = macAddress;
        this.passcode = passcode;
        this.productName = productName;
        light.put("LED_OnOff", false);
        light.put("LED_R", 254);
        light.put("LED_G", 254);
        light.put("LED_B", 254);
        light.put("Brightness", 50);
        light.put("C_Temperature", 127);
        light.put("mode", 0);
    }

    public String getDid() {
        return did;
    }

    public String getRemark() {
        synchronized (XPGWifiSDK.LOCK) {
            return remark;
        }
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getProductName() {
        return productName;
    }

    public String getPasscode() {
        return passcode;
    }

    /**
     * Derived here from the product name's hash as 32 hex digits, so devices of one product name
     * share a key; the SDK reports the product key the device was made with.
     */
    public String getProductKey() {
        return String.format("%032x", productName.hashCode() & 0xffffffffL);
    }

    public String getIPAddress() {
        return "0.0.0.0";
    }

    public Object type() {
        return "Normal";
    }

    public boolean isBind(String uid) {
        synchronized (XPGWifiSDK.LOCK) {
            return boundUids.contains(uid);
        }
    }

    public boolean isOnline() {
        synchronized (XPGWifiSDK.LOCK) {
            return online;
        }
    }

    public boolean isConnected() {
        synchronized (XPGWifiSDK.LOCK) {
            return connected;
        }
    }

    public boolean isLAN() {
        synchronized (XPGWifiSDK.LOCK) {
            return lan;
        }
    }

    public void setListener(XPGWifiDeviceListener listener) {
        this.listener = listener;
    }

    /** Connects when the token is uid's, the device is bound to uid and online; then didLogin. */
    public void login(String uid, String token) {
        boolean ok;
        synchronized (XPGWifiSDK.LOCK) {
            ok = uid != null && uid.equals(XPGWifiSDK.uidOfToken(token)) && boundUids.contains(uid) && online;
            if (ok)
                connected = true;
        }
        final int result = ok ? 0 : LOGIN_REFUSED;
        post(l -> l.didLogin(this, result));
    }

    /** {"cmd":1,"entity0":{...}} sets light keys; {"cmd":2} reports the light state. */
    public void write(String json) {
        // Nothing is sent to a device in this stub: a cmd 1 write only changes the in-memory light
        // map, and a cmd 2 write is answered here with cmd 4 through didReceiveData.
        try {
            JSONObject message = new JSONObject(json);
            int cmd = message.optInt("cmd");
            if (cmd == 1) {
                JSONObject entity = message.getJSONObject("entity0");
                synchronized (XPGWifiSDK.LOCK) {
                    for (String key : light.keySet())
                        if (entity.has(key))
                            light.put(key, entity.get(key));
                }
            } else if (cmd == 2) {
                JSONObject entity = new JSONObject();
                synchronized (XPGWifiSDK.LOCK) {
                    for (Map.Entry<String, Object> e : light.entrySet()) {
                        String value = String.valueOf(e.getValue());
                        entity.put(e.getKey(), e.getKey().equals("LED_OnOff") ? (Object) Boolean.valueOf(value) : value);
                    }
                }
                final ConcurrentHashMap<String, Object> data = new ConcurrentHashMap<String, Object>();
                data.put("data", new JSONObject().put("cmd", 4).put("entity0", entity).toString());
                post(l -> l.didReceiveData(this, data, 0));
            }
        } catch (JSONException e) {
            Log.w(XPGWifiSDK.TAG, "bad write to " + did + ": " + json, e);
        }
    }

    public void disconnect() {
        synchronized (XPGWifiSDK.LOCK) {
            connected = false;
        }
    }

    void post(Consumer<XPGWifiDeviceListener> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            XPGWifiDeviceListener l = listener;
            if (l != null)
                callback.accept(l);
        });
    }
}
