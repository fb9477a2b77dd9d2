/*
 * Base for the app's screens. Its onCreate forces portrait and creates the database helper and
 * user session. It also takes the shared device controller, points that SDK at this screen's
 * listener, adds the screen to the activity stack and starts a 500 ms device check timer.
 * BaseDeviceListener forwards device events to the empty on… hooks, which subclasses override.
 * Static fields hold device state shared by every instance in the process, and onResume re-points
 * the SDK listener so the visible screen gets the callbacks.
 */
package com.welronor.framework.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.welronor.framework.control.DeviceController;
import com.welronor.framework.control.UserSession;
import com.welronor.framework.database.DatabaseHelper;
import com.welronor.framework.entity.Device;
import com.welronor.framework.utils.ActivityStack;
import com.welronor.framework.utils.ConnectionChangeReceiver;
import com.welronor.light.R;
import com.landatia.xpgconnect.XPGWifiDevice;
import com.landatia.xpgconnect.XPGWifiDeviceListener;
import com.landatia.xpgconnect.XPGWifiSDK;
import com.landatia.xpgconnect.XPGWifiSDKListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class BaseActivity extends FragmentActivity {
    /**
     * Static and replaced in each onCreate, so it refers to the helper of the most recently
     * created screen.
     */
    public static DatabaseHelper dataHelper;
    public static XPGWifiDevice currentDevice;
    public static String currentDid;
    public static boolean connectionReady;
    /**
     * Searched by findDeviceByDid and shared by every instance of this class.
     */
    public static List<XPGWifiDevice> deviceList = new ArrayList<XPGWifiDevice>();
    /**
     * Filled by BaseDeviceListener: it maps a device did to the last string received under the
     * "data" key.
     */
    protected static HashMap<String, String> deviceDataMap = new HashMap<String, String>();
    /**
     * Read by DeviceCheckTask every 500 ms to pick a device to log in to; getOnlineDevices returns
     * this same list.
     */
    protected static List<Device> onlineDevices = new ArrayList<Device>();
    protected static List dataList = new ArrayList();
    public DeviceController wifiSdk;
    public UserSession userSession;
    /**
     * Set by the first back press in exitOnBackPress and cleared two seconds later by
     * BaseActivityHandler.
     */
    boolean exitPressed = false;
    protected ConcurrentHashMap<String, Fragment> tabFragments = new ConcurrentHashMap<String, Fragment>();
    private ConnectionChangeReceiver connectionReceiver;
    private Handler exitHandler = new BaseActivityHandler(this);
    /**
     * One timer per activity, cancelled in onDestroy.
     */
    private Timer checkTimer = new Timer();
    protected XPGWifiDeviceListener deviceListener = new BaseDeviceListener(this);
    /**
     * Set on the SDK in onCreate and again in onResume.
     */
    private XPGWifiSDKListener sdkListener = new BaseSdkListener(this);
    /**
     * Scheduled on checkTimer in onCreate; a TimerTask can be scheduled only once, so each
     * activity needs its own instance.
     */
    public TimerTask checkTask = new DeviceCheckTask(this);

    /**
     * Does nothing for a null token.
     */
    private void hideKeyboard(IBinder iBinder) {
        if (iBinder != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(iBinder,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // True when the focused view is an EditText and the touch lies outside its bounds.
    private boolean isTouchOutside(View view, MotionEvent event) {
        if ((view != null) && (view instanceof EditText)) {
            int[] location = new int[2];
            location[0] = 0;
            location[1] = 0;
            // Window coordinates, matching the event coordinates that dispatchTouchEvent receives.
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // Bounds are strict, so a touch exactly on an edge counts as outside. Example: left
            // 100 and width 200 give right 300; x 150 is inside, x 300 is outside.
            if ((event.getX() > left) && (event.getX() < right) && (event.getY() > top) && (event.getY() < bottom)) {
                return false;
            }
            return true;
        }
        // A null or non-text focus never counts as outside, so the keyboard is left alone.
        return false;
    }

    /**
     * Scans deviceList in order and returns the first non-null device whose did equals the
     * argument; returns null on an empty list or when none matches.
     */
    public static XPGWifiDevice findDeviceByDid(String did) {
        XPGWifiDevice device;
        Log.i("count", "" + deviceList.size());
        // The loop ends at the end of the list with device set to null, or at the first match.
        for (int i = 0; ; i++) {
            if (i >= deviceList.size()) {
                device = null;
                break;
            }
            device = deviceList.get(i);
            if ((device == null) || (!device.getDid().equals(did)))
                continue;
            break;
        }
        return device;
    }

    /**
     * Returns the shared list itself, so changes made by the caller are seen by DeviceCheckTask.
     */
    public static List getOnlineDevices() {
        return onlineDevices;
    }

    /**
     * Callback hooks with empty bodies; a subclass overrides only those it needs.
     */
    protected void onDeviceResult(int code, XPGWifiDevice device) {
    }

    protected void onDeviceDisconnected(XPGWifiDevice device) {
    }

    protected void onStringResult(int code, String value) {
    }

    protected void onTwoStringResult(int code, String value1, String value2) {
    }

    protected void onThreeStringResult(int code, String value1, String value2, String value3) {
    }

    protected void onListResult(int code, List list) {
    }

    protected void onDeviceLogin(XPGWifiDevice device, int code) {
    }

    /**
     * Called by BaseDeviceListener only for a non-null data map, after any "data" string is stored
     * in deviceDataMap.
     */
    protected void onDeviceData(XPGWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int code) {
    }

    protected void onDeviceOnline(XPGWifiDevice device, boolean isOnline) {
    }

    protected void onStatusString(int code, String value) {
    }

    protected void onStatusTwoStrings(int code, String value1, String value2) {
    }

    protected void onStatusThreeStrings(int code, String value1, String value2, String value3) {
    }

    protected void onStatusList(int code, List<XPGWifiDevice> list) {
    }

    protected void onErrorString(int code, String value) {
    }

    protected void onWarningString(int code, String value) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The keyboard hides at the start of a touch outside the
        // focused text field.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isTouchOutside(view, event))
                hideKeyboard(view.getWindowToken());
        }
        // The event is always passed on, so hiding the keyboard does not consume the touch.
        return super.dispatchTouchEvent(event);
    }

    protected void onNoticeString(int code, String value) {
    }

    // First press shows a hint; a second press within two seconds leaves the app.
    public void exitOnBackPress() {
        if (!exitPressed) {
            exitPressed = true;
            Toast.makeText(getApplicationContext(), getString(R.string.tip_exit), Toast.LENGTH_SHORT).show();
            // The delayed message makes BaseActivityHandler clear exitPressed, closing the window
            // for a second press.
            exitHandler.sendEmptyMessageDelayed(0, 2000L);
        } else {
            // Auto login is turned off before the home screen is brought forward and
            // ActivityStack.exit is called.
            userSession.setAutoLogin(false);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            ActivityStack.exit();
        }
    }

    /**
     * Each call makes a new receiver, and unregisterConnectionReceiver removes only the latest
     * one, so calls must pair one to one, register first.
     */
    protected void registerConnectionReceiver() {
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        connectionReceiver = new ConnectionChangeReceiver();
        registerReceiver(connectionReceiver, filter);
    }

    protected void unregisterConnectionReceiver() {
        unregisterReceiver(connectionReceiver);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Forces portrait for every screen derived from this class.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        dataHelper = new DatabaseHelper(this);
        userSession = new UserSession(this.getApplicationContext());
        wifiSdk = DeviceController.getInstance(this.getApplicationContext());
        // The controller is shared, so its SDK has one listener: the screen that last ran onCreate
        // or onResume gets SDK callbacks.
        wifiSdk.getSdk().setListener(sdkListener);
        ActivityStack.addActivity(this);
        wifiSdk.setLogLevel(XPGWifiSDK.XPGWifiLogLevel.XPGWifiLogLevelAll, "SDK.LOG", true);
        // First check after 500 ms, then every 500 ms, on the timer's own thread rather than the
        // UI thread.
        checkTimer.schedule(checkTask, 500L, 500L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the device check; without this, the task keeps running after the screen is gone.
        checkTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reclaims SDK callbacks, since another screen may have set its own listener while this
        // one was hidden.
        wifiSdk.getSdk().setListener(sdkListener);
    }
}
