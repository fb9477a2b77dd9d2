/*
 * Runs the home screen that switches between a group fragment and a device fragment, opens a
 * sliding menu, and manages the user's avatar. onCreate sets up views, receivers and data in that
 * order, then starts two repeating timer tasks. Device SDK callbacks update the shared
 * onlineDevices and deviceList collections and post handler_key messages to MainHandler. Groups
 * and group-to-device mappings live in the SQLite tables "groups" and "groupdevicemapping", and
 * every row is scoped by the session UID. The avatar is picked or shot, cropped, rounded and
 * stored as pic.png, and onResume reloads it from there.
 */
package com.welronor.framework.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.ui.navigation.ActivityNavigator;
import com.common.ui.helper.SystemBarTint;
import com.common.ui.toast.ToastUtils;
import com.welronor.framework.popup.CoverSelectPopup;
import com.welronor.framework.activity.device.FoundDeviceActivity;
import com.welronor.framework.activity.help.HelpActivity;
import com.welronor.framework.activity.mine.MineActivity;
import com.welronor.framework.activity.onboarding.SearchDeviceAddActivity;
import com.welronor.framework.activity.plan.PlanActivity;
import com.welronor.framework.adapter.BoundDeviceListAdapter;
import com.welronor.framework.database.DatabaseHelper;
import com.welronor.framework.entity.GroupEntity;
import com.welronor.framework.fragment.DeviceFragment;
import com.welronor.framework.fragment.GroupFragment;
import com.welronor.framework.utils.CommonUtils;
import com.welronor.framework.utils.FileUtils;
import com.welronor.framework.utils.NetworkUtils;
import com.welronor.framework.utils.StringUtils;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.framework.widget.SlidingMenuView;
import com.welronor.light.R;
import com.landatia.xpgconnect.XPGWifiDevice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every registered view sends its clicks to onClick, which dispatches them by view id.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private ImageView userPic;
    /**
     * One Timer thread runs both refreshTask and statusTask, so a slow run of one task delays the
     * other. onDestroy cancels it.
     */
    private Timer timer = new Timer();
    /**
     * When true, the next successful device login becomes currentDevice and posts LOGIN_SUCCESS
     * instead of a status request. The flag is then cleared.
     */
    public boolean loginPending;
    private String pageFlag;
    private TextView groupTab;
    private TextView deviceTab;
    private SlidingMenuView slidingMenu;
    private TextView userAccount;
    CoverSelectPopup userPopup;
    /**
     * Holds the device logged in through loginDevice while loginPending was set. onResume
     * reattaches this activity's listener to it.
     */
    private XPGWifiDevice connectedDevice;

    public Fragment currentFragment;
    private boolean showingGroup;
    private LocalBroadcastManager localBroadcastManager;
    BoundDeviceListAdapter deviceManager;
    ProgressDialog progressDialog;
    private View deviceGuide;
    private View groupGuide;
    /**
     * MainHandler receives every handler_key message that this class posts with sendEmptyMessage.
     */
    public Handler handler = new MainHandler(MainActivity.this);
    private BroadcastReceiver statusReceiver;
    /**
     * Time in milliseconds of the last onStatusList callback. It is set even when that callback
     * reports an error.
     */
    long lastDiscoveredTime = 0;
    /**
     * Set back to false whenever onStatusList delivers a new device list.
     */
    boolean devicesMerged = false;
    int refreshMode = 0;
    /**
     * Registered in onResume and unregistered in onPause, so it listens only while the activity is
     * in the foreground.
     */
    private NetworkChangeReceiver connectChangeReceiver = new NetworkChangeReceiver(MainActivity.this);
    /**
     * Scheduled every 500 ms by onCreate.
     */
    public TimerTask refreshTask = new MainDeviceCheckTask(MainActivity.this);
    public TimerTask statusTask = new DeviceHeartbeatTask(MainActivity.this);

    /**
     * Builds a new ARGB_8888 bitmap with the same size as source and leaves source unchanged.
     * round is the corner radius in pixels. For example, a 200x200 source with round 100 gives a
     * circle, which is how the avatar code uses it.
     */
    public static Bitmap toRoundedBitmap(Bitmap source, float round) {
        //圆角处理

        Bitmap target = Bitmap.createBitmap(source.getWidth(),
                source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);

        Paint paint = new Paint();

        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        RectF rectF = new RectF(rect);


        paint.setAntiAlias(true);
        // Clears the target to fully transparent, so pixels outside the rounded rectangle stay
        // transparent.
        canvas.drawARGB(0, 0, 0, 0);

        // The colour only needs to be opaque. Its value never shows, because SRC_IN keeps the
        // source's pixels wherever this shape was drawn.
        paint.setColor(0xff424242);

        //rectf是矩形大小，x,y是矩形的圆角的x轴半径和y轴半径

        canvas.drawRoundRect(rectF, round, round, paint);


        //将源图片绘制到这个圆角矩形上, 得到圆角图片

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // Under SRC_IN the source is kept only where the rounded rectangle already has alpha,
        // which cuts the corners away.
        canvas.drawBitmap(source, rect, rect, paint);


        return target;


    }


    /**
     * Returns the device ids mapped to groupId for the current session UID. A list passed in is
     * reused, and a null argument yields a new list.
     */
    private ArrayList<String> loadGroupDeviceIds(String groupId, ArrayList<String> ids) {
        DatabaseHelper dbHelper = new DatabaseHelper(MainActivity.this);
        if (ids == null) {
            ids = new ArrayList<String>();
        }
        // Earlier contents are discarded, so the result never mixes ids from two calls.
        ids.clear();
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            db.beginTransaction();
            // Both groupId and the UID filter the rows, so the same group id under another user
            // returns nothing.
            Cursor cursor = db.rawQuery(
                    "select * from groupdevicemapping where groupId=? AND UID=?", new String[]{groupId, userSession.getUid()});
            db.setTransactionSuccessful();
            db.endTransaction();
            while (cursor.moveToNext()) {
                String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
                ids.add(deviceId);
            }
            cursor.close();
            dbHelper.close();
        }
        return ids;
    }

    /**
     * Appends one GroupEntity per row of the user's groups to the list and never clears it first.
     * Calling it twice on one list therefore duplicates every group. Each IMAGE blob is decoded
     * back into a Bitmap for the icon.
     */
    synchronized ArrayList<GroupEntity> loadGroups(ArrayList<GroupEntity> groups) {
        DatabaseHelper dbHelper = new DatabaseHelper(MainActivity.this);
        if (groups == null) {
            groups = new ArrayList<GroupEntity>();
        }
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            db.beginTransaction();
            Cursor cursor = db.rawQuery("SELECT * FROM groups where UID=?", new String[]{userSession.getUid()});
            db.setTransactionSuccessful();
            db.endTransaction();
            while (cursor.moveToNext()) {
                GroupEntity group = new GroupEntity();
                group.setName(cursor.getString(cursor.getColumnIndex("groupName")));
                group.setId(cursor.getString(cursor.getColumnIndex("groupId")));
                byte[] in = cursor.getBlob(cursor.getColumnIndex("IMAGE"));
                // The blob holds encoded image bytes, such as the PNG bytes from getDrawableBytes,
                // which BitmapFactory decodes.
                group.setIcon(BitmapFactory.decodeByteArray(in, 0, in.length));
                groups.add(group);
            }
            cursor.close();
            dbHelper.close();
        }
        return groups;
    }

    /**
     * Inserts one group row owned by the session UID, with the given image bytes as its IMAGE
     * blob.
     */
    private void saveGroup(GroupEntity group, byte[] image) {
        DatabaseHelper dbHelper = new DatabaseHelper(MainActivity.this);
        long result = -1;
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            db.beginTransaction();
            ContentValues value = new ContentValues();
            value.put("groupId", group.getId());
            value.put("groupName", group.getName());
            value.put("UID", userSession.getUid());
            value.put("IMAGE", image);
            // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, so only a
            // positive result is logged.
            result = db.insert("groups", null, value);
            db.setTransactionSuccessful();
            db.endTransaction();
            dbHelper.close();
            if (result > 0) {
                Log.i("asd", "成功......");
            }
        }
    }

    /**
     * Reads the LED on/off, colour temperature and brightness values from a device status JSON
     * into the matching onlineDevices entry. When a key is missing, the defaults false, "127" and
     * "50" are stored. Example: {"cmd":4,"entity0":{"LED_OnOff":true,"Brightness":"80"}} stores
     * true, "127" and "80".
     */
    private synchronized void handleDeviceData(XPGWifiDevice device, String data) {

        boolean ledOn = false;
        String colorTemperature = "127";
        String brightness = "50";

        Log.i("revjson", data);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
            // Each top-level key other than these four header keys is read as a nested object of
            // attribute values.
            for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
                String key = iterator.next().toString();
                Log.i("revjson", "action=" + key);
                if (key.equals("cmd") || key.equals("qos") || key.equals("seq") || key.equals("version"))
                    continue;
                // If a top-level value is not an object, a JSONException ends parsing here. The
                // values read so far are still applied below.
                JSONObject params = jsonObject.getJSONObject(key);
                Log.i("revjson", "params=" + params);

                for (Iterator iterator2 = params.keys(); iterator2.hasNext(); ) {
                    String k = iterator2.next().toString();
                    Log.i("MainActivity", "Key:" + k + ";value" + params.get(k));
                    if (k.equals("LED_OnOff")) {
                        ledOn = (Boolean) params.get(k);
                    }

                    if (k.equals("C_Temperature")) {
                        colorTemperature = (String) params.get(k);

                    }

                    if (k.equals("Brightness")) {
                        brightness = (String) params.get(k);

                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Values go through the entry's existing setters: LED state through setOnline, colour
        // temperature through setPasscode and brightness through setProductKey. Only the first
        // entry with the same did is updated.
        int size = onlineDevices.size();
        for (int i = 0; i < size; i++) {
            if (onlineDevices.get(i).getWifiDevice().getDid()
                    .equals(device.getDid())) {
                onlineDevices.get(i).setOnline(ledOn);
                onlineDevices.get(i).setPasscode(colorTemperature);
                onlineDevices.get(i).setProductKey(brightness);
                break;
            }
        }
        // Posted even when no online entry matched the device.
        handler.sendEmptyMessage(handler_key.LOGIN_STATUE.ordinal());
    }

    /**
     * Stores a device's colour channels and switch state under a group for the session UID. Each
     * device id is stored at most once per group.
     */
    final void saveGroupDeviceMapping(String groupId, String deviceId, String colorRed, String colorGreen, String colorBlue, String isSwitchStatus) {
        DatabaseHelper dbHelper = new DatabaseHelper(MainActivity.this);
        long result = -1;

        //这里已经存过的设备ID不能被重复存入
        ArrayList<String> deviceIds = this.loadGroupDeviceIds(groupId, new ArrayList<String>());
        // An id already mapped to this group is skipped silently, and the stored colours are not
        // updated.
        if (!deviceIds.contains(deviceId)) {
            if (dbHelper != null) {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                db.beginTransaction();
                ContentValues value = new ContentValues();
                value.put("groupId", groupId);
                value.put("deviceId", deviceId);
                value.put("COLOR_RED", colorRed);
                value.put("COLOR_GREEN", colorGreen);
                value.put("COLOR_BLUE", colorBlue);
                value.put("isSwitchStatus", isSwitchStatus);
                value.put("UID", userSession.getUid());
                Log.i("DB_InsertMapping", "DB_InsertMapping");
                result = db.insert("groupdevicemapping", null, value);
                db.setTransactionSuccessful();
                db.endTransaction();
                dbHelper.close();
                if (result > 0) {
                    Log.i("color_add_abc", value.toString());
                }
            }
        }
    }


    /**
     * Sets or clears only the translucent-status-bar bit and leaves every other window flag as it
     * was.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setStatusBarTranslucent(boolean makeTranslucent) {
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (makeTranslucent) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);
    }

    /**
     * Makes the group or device tab's fragment current and replaces the home_fragment container
     * with it. On the first visit to a tab whose guide flag is unset in the session, it also shows
     * a guide overlay in Chinese or English. Any other flag value does nothing.
     */
    private void switchTab(String flag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (flag.equals("device")) {

            // The flag becomes true when the user taps the device guide in onClick, so the overlay
            // stops appearing from then on.
            if (!userSession.isDeviceFragment()) {
                if (CommonUtils.isChineseLanguage(MainActivity.this)) {
                    deviceGuide.setBackgroundResource(R.drawable.guide_home);
                    deviceGuide.setVisibility(View.VISIBLE);
                } else {
                    deviceGuide.setBackgroundResource(R.drawable.guide_homeen);
                    deviceGuide.setVisibility(View.VISIBLE);
                }

            }

            // Fragments are kept in tabFragments by tab key, so each tab builds its fragment once
            // and later switches reuse the same instance.
            if (tabFragments.get("device") != null) {
                currentFragment = tabFragments.get("device");
                Log.i("asd_cash", "cash fragment");


            } else {
                currentFragment = new DeviceFragment(deviceManager, wifiSdk, userSession, handler);
                tabFragments.put("device", currentFragment);
                Log.i("asd_new", "new fragment");
            }

            // showingGroup is true while the group fragment is the one attached. initData presets
            // it to the opposite of the target tab so that the first switch always runs this call
            // chain. Repeated taps on the current tab leave the fragment untouched.
            if (showingGroup) {
                fragmentTransaction.replace(R.id.home_fragment, currentFragment, "").commit();
                showingGroup = false;
            }

        } else if (flag.equals("group")) {
            if (!userSession.isGroupFragment()) {
                if (CommonUtils.isChineseLanguage(MainActivity.this)) {
                    groupGuide.setBackgroundResource(R.drawable.guide_scene);
                    groupGuide.setVisibility(View.VISIBLE);
                } else {
                    groupGuide.setBackgroundResource(R.drawable.guide_sceneen);
                    groupGuide.setVisibility(View.VISIBLE);
                }
            }

            if (tabFragments.get("group") != null) {
                currentFragment = tabFragments.get("group");

            } else {
                // dataHelper is created lazily and shared by the group fragment.
                if (dataHelper == null) {
                    dataHelper = new DatabaseHelper(MainActivity.this);
                }
                currentFragment = new GroupFragment(dataHelper, wifiSdk);
                tabFragments.put("group", currentFragment);
            }
            if (!showingGroup) {
                fragmentTransaction.replace(R.id.home_fragment, currentFragment, "").commit();
                showingGroup = true;
            }
        }
    }

    /**
     * Reads the start tab from the "flag" intent extra, requests the bound device list and shows
     * the chosen tab. If the phone is on the saved Wi-Fi network, it also logs the user in.
     */
    private void initData() {

        pageFlag = getIntent().getStringExtra("flag");
        // Any value other than "group", including "device", opens the device tab, and a missing
        // extra opens the group tab.
        if (pageFlag == null) {
            pageFlag = "group";
        }
        String uid = userSession.getUid();
        String token = userSession.getToken();
        // The list arrives later through the SDK callbacks, not as a return value.
        wifiSdk.getBoundDevices(uid, token);
        if (pageFlag.equals("group")) {
            showingGroup = false;
            selectGroupTab();
        } else {
            showingGroup = true;
            selectDeviceTab();
        }

        // Any exception from the SSID lookup or the login is printed and ignored, so startup
        // continues without a login.
        try {
            if (!StringUtils.isBlank(userSession.getSavedNetwork())) {
                if (NetworkUtils.getCurrentSsid(this).equals(userSession.getSavedNetwork())) {
                    wifiSdk.loginWithUserName(userSession.getUsername(), userSession.getPassword());

                }

            }


        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * Finds and styles the views and registers click handling. It also creates deviceManager and
     * the progress dialog, so it must run before initData, whose tab switch builds a
     * DeviceFragment from deviceManager.
     */
    private void initViews() {
        ImageView ivSetting = (ImageView) findViewById(R.id.iv_Menu);
        ImageView ivAdd = (ImageView) findViewById(R.id.iv_add);
        ImageView ivSlider = (ImageView) findViewById(R.id.iv_slider);
        groupTab = (TextView) findViewById(R.id.tv_Group);
        groupTab.setTypeface(TypefaceHolder.typeface);

        deviceTab = (TextView) findViewById(R.id.tv_Device);
        deviceTab.setTypeface(TypefaceHolder.typeface);

        /**
         * sliding menu items
         */
        slidingMenu = (SlidingMenuView) findViewById(R.id.main_layout);
        RelativeLayout rlPlan = (RelativeLayout) findViewById(R.id.rl_plan);
        RelativeLayout rlFind = (RelativeLayout) findViewById(R.id.rl_find);
        RelativeLayout rlHelp = (RelativeLayout) findViewById(R.id.rl_help);
        RelativeLayout rlMine = (RelativeLayout) findViewById(R.id.rl_mine);

        userAccount = (TextView) findViewById(R.id.user_accout);
        userAccount.setTypeface(TypefaceHolder.typeface);
        userAccount.setText(userSession.getUsername());

        TextView tvPlan = (TextView) findViewById(R.id.tv_plan);
        TextView tvFind = (TextView) findViewById(R.id.tv_find);
        TextView tvHelp = (TextView) findViewById(R.id.tv_help);
        TextView tvMine = (TextView) findViewById(R.id.tv_mine);
        tvPlan.setTypeface(TypefaceHolder.typeface);
        tvFind.setTypeface(TypefaceHolder.typeface);
        tvHelp.setTypeface(TypefaceHolder.typeface);
        tvMine.setTypeface(TypefaceHolder.typeface);

        userPic = (ImageView) findViewById(R.id.iv_user_pic);
        groupGuide = findViewById(R.id.is_first_view_group);
        deviceGuide = findViewById(R.id.is_first_view_device);
        // The adapter gets the shared SDK and deviceListener, and it is handed to the
        // DeviceFragment when that fragment is built.
        deviceManager = new BoundDeviceListAdapter(this, wifiSdk, deviceListener);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.connecting_please_wait));
        progressDialog.setCancelable(false);

        ivSetting.setOnClickListener(this);
        deviceTab.setOnClickListener(this);
        groupTab.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        ivSlider.setOnClickListener(this);
        rlPlan.setOnClickListener(this);
        rlFind.setOnClickListener(this);
        rlHelp.setOnClickListener(this);
        rlMine.setOnClickListener(this);
        userPic.setOnClickListener(this);
        groupGuide.setOnClickListener(this);
        deviceGuide.setOnClickListener(this);
        // The session records the sliding menu as closed at start; onClick updates this when the
        // menu is opened or closed.
        userSession.setMenuOpened(false);
    }

    /**
     * Highlights the group tab, resets the device tab to white text with no background, and then
     * switches fragments.
     */
    private void selectGroupTab() {
        groupTab.setBackgroundResource(R.drawable.pic_tab_block_left);
        deviceTab.setTextColor(Color.WHITE);
        deviceTab.setBackgroundResource(0);
        groupTab.setTextColor(getResources().getColor(R.color.maincolor));
        switchTab("group");

    }

    private void selectDeviceTab() {
        deviceTab.setBackgroundResource(R.drawable.pic_tab_block_right);
        groupTab.setTextColor(Color.WHITE);
        groupTab.setBackgroundResource(0);
        deviceTab.setTextColor(getResources().getColor(R.color.maincolor));
        switchTab("device");
    }

    /**
     * Handles clicks inside the avatar popup.
     */
    private View.OnClickListener popupClickListener = (new PhotoPickerClickListener(MainActivity.this));

    /**
     * Builds the avatar popup once and reuses it on later taps. It dims the window to 40% opacity
     * while the popup shows, anchored at the bottom centre of the screen.
     */
    private void showUserPopup() {
        if (userPopup == null) {
            userPopup = new CoverSelectPopup(MainActivity.this, popupClickListener);
        }
        // 控制popupwindow空白区域外的地方可以关闭popupwindow
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        userPopup.setBackgroundDrawable(dw);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // alpha 0.4 dims the whole window behind the popup. The dismiss listener set below
        // receives control when the popup closes.
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        userPopup.setOutsideTouchable(true);
        userPopup.setFocusable(true);
        userPopup.showAtLocation((View) findViewById(R.id.iv_user_pic), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        userPopup.update();

        userPopup.setOnDismissListener(new PopupDismissListener(MainActivity.this));

    }

    /**
     * Listens only for in-app local broadcasts with the action "GETSTATUS". onDestroy unregisters
     * the receiver.
     */
    private void registerStatusReceiver() {
        localBroadcastManager = LocalBroadcastManager
                .getInstance(this);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("GETSTATUS");
        statusReceiver = new StatusReceiver(this);
        localBroadcastManager.registerReceiver(statusReceiver, myIntentFilter);
    }

    /**
     * Requests the bound device list again with the stored uid and token. The result comes back
     * through the SDK callbacks.
     */
    final void reconnect() {
        String uid = userSession.getUid();
        String token = userSession.getToken();
        wifiSdk.getBoundDevices(uid, token);
    }

    /**
     * Inserts two default scenes, "returning" and "shake", for the current user. Each has a random
     * UUID id and a drawable icon stored as PNG bytes. Every call adds two new rows, because the
     * ids never repeat.
     */
    final void createDefaultScenes() {
        DatabaseHelper db = new DatabaseHelper(MainActivity.this);

        GroupEntity newGroup = new GroupEntity();
        newGroup.setName(getResources().getString(R.string.returning_mode));
        // The UUID string serves as the group id, and saveGroupDeviceMapping later links devices
        // to it.
        newGroup.setId((UUID.randomUUID() + ""));
        //保存到数据库
        this.saveGroup(newGroup, this.getDrawableBytes(R.drawable.icon_scene_home));

        GroupEntity newGroup2 = new GroupEntity();
        newGroup2.setName(getResources().getString(R.string.shake_mode));
        newGroup2.setId((UUID.randomUUID() + ""));
        //保存到数据库
        this.saveGroup(newGroup2, this.getDrawableBytes(R.drawable.icon_scene_shake));
    }

    @Override
    protected void onTwoStringResult(int result, String msg, String did) {
        super.onTwoStringResult(result, msg, did);
        handler.sendEmptyMessage(handler_key.REFRESH.ordinal());
    }

    @Override
    protected void onThreeStringResult(int result, final String msg, final String uid, final String token) {
        // An empty uid or token leaves the stored session unchanged.
        if (uid.isEmpty() || token.isEmpty()) {
            return;
        }
        userSession.saveUid(uid);
        userSession.saveToken(token);
    }

    /**
     * Tries to log back in to the dropped device right away. It then swaps the new device object
     * into the matching onlineDevices entry and appends it to deviceList.
     */
    @Override
    protected void onDeviceDisconnected(XPGWifiDevice device) {
        loginDevice(device);
        Log.i("didDisconnected:", device.getDid());
        int size = onlineDevices.size();
        for (int i = 0; i < size; i++) {
            if (onlineDevices.get(i).getWifiDevice().getDid()
                    .equals(device.getDid())) {
                onlineDevices.get(i).setWifiDevice(device);
                break;
            }
        }
        deviceList.add(device);
    }

    /**
     * Login result 0 is success; any other value disconnects the device, resets its update time to
     * 0 and posts LOGIN_FAIL.
     */
    @Override
    protected void onDeviceLogin(XPGWifiDevice device, int result) {

        Log.i("didLogin", device.getDid() + "    " + result);
        // setUpdateTime(0L) marks the entry as not updated; the timer tasks read these entries.
        if (result != 0) {
            int size = onlineDevices.size();
            for (int i = 0; i < size; i++) {
                if (onlineDevices.get(i).getWifiDevice().getDid()
                        .equals(device.getDid())) {
                    wifiSdk.disconnect(device);
                    onlineDevices.get(i).setUpdateTime(0L);
                    break;
                }
            }

            handler.sendEmptyMessage(handler_key.LOGIN_FAIL.ordinal());
            return;
        }

        // A login started with loginPending makes this device current. Any other successful login
        // asks for a status report, whose reply arrives in onDeviceData.
        if (this.loginPending) {
            currentDevice = device;
            handler.sendEmptyMessage(handler_key.LOGIN_SUCCESS.ordinal());
            loginPending = false;
        } else {
            wifiSdk.requestStatus(device);
        }
    }

    /**
     * Only the "data" entry is parsed; "alters" and "faults" are only logged. Each present value
     * is cast to String.
     */
    @Override
    protected synchronized void onDeviceData(XPGWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int result) {
        Log.i("MainActivity_did:", device.getDid() + "    " + dataMap.get("data"));
        if (dataMap.get("data") != null) {
            Log.i("info", (String) dataMap.get("data"));
            handleDeviceData(device, (String) dataMap.get("data"));
        }
        if (dataMap.get("alters") != null) {
            Log.i("info", (String) dataMap.get("alters"));
        }
        if (dataMap.get("faults") != null) {
            Log.i("info", (String) dataMap.get("faults"));
        }
    }

    /**
     * Writes img as <name>.png at the root of external storage. It returns silently if storage is
     * not mounted or the file cannot be opened. For example, name "pic" writes pic.png, the file
     * that onResume reads back.
     */
    public void saveBitmapToSdcard(final String name, final Bitmap img) {
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        // Any existing file with that name is overwritten by the output stream below.
        File file = new File(Environment.getExternalStorageDirectory(), name + ".png");
        try {
            file.createNewFile();
        } catch (IOException e2) {

        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fos == null) {
            return;
        }
        // PNG is lossless, so the quality value 100 has no effect on the output.
        img.compress(Bitmap.CompressFormat.PNG, 100, fos);
        try {
            fos.flush();
        } catch (IOException e1) {

            e1.printStackTrace();
        }
        try {
            fos.close();
        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    /**
     * Encodes a drawable resource as PNG bytes for the group IMAGE column. The resource must be a
     * bitmap drawable; the cast fails otherwise.
     */
    public byte[] getDrawableBytes(int imgId) {
        BitmapDrawable bm = (BitmapDrawable) getResources().getDrawable(imgId);
        Bitmap bitmap = bm.getBitmap();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    @Override
    protected void onStatusTwoStrings(int result, String msg, String did) {
        super.onStatusTwoStrings(result, msg, did);
        handler.sendEmptyMessage(handler_key.REFRESH.ordinal());
    }

    @Override
    protected void onStatusList(int error, List<XPGWifiDevice> devices) {
        Log.i("didDiscovered", (devices != null ? devices.size() : 0) + "    " + error);
        // The timestamp updates on every callback, errors included. A null list keeps the
        // previous deviceList; a new list clears devicesMerged so MainDeviceCheckTask merges it.
        lastDiscoveredTime = System.currentTimeMillis();
        if (devices != null) {
            deviceList = devices;
            devicesMerged = false;
        }
    }

    /**
     * For a device that is already connected, no new login happens. It posts LOGIN_SUCCESS if
     * loginPending is set, or LOGIN_STATUE otherwise. For a device that is not connected, it
     * attaches the listener and logs in only when the device is bound to the current UID and
     * online. Otherwise no message is posted at all.
     */
    public void loginDevice(XPGWifiDevice device) {
        if (device.isConnected()) {
            if (loginPending) {
                currentDevice = device;
                handler.sendEmptyMessage(handler_key.LOGIN_SUCCESS.ordinal());
                connectedDevice = currentDevice;
                loginPending = false;
            } else {

                handler.sendEmptyMessage(handler_key.LOGIN_STATUE.ordinal());
            }
        } else {
            device.setListener(deviceListener);
            Log.i("asd_login", "loginDevice--");
            // The login result comes back asynchronously in onDeviceLogin.
            if (device.isBind(userSession.getUid()) && device.isOnline()) {
                device.login(userSession.getUid(), userSession.getToken());
            }
        }
    }

    /**
     * Runs the avatar flow in three steps: 2000 forwards a returned image Uri to cropping, 2001
     * prepares the saved raw photo for cropping, and 2002 shows and saves the cropped result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2000:

                // With a cancelled result, nothing happens and the request is dropped.
                if (resultCode == RESULT_OK) {
                    if (data.getData() == null) {
                        ToastUtils.showToast(this, getString(R.string.pic_not_valid));
                        break;
                    }
                    CommonUtils.startPhotoCrop(this, data.getData(), true);
                }
                break;
            case 2001:

                if (resultCode == RESULT_OK) {

                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    // A sample size of 2 halves both dimensions, so a 4000x3000 photo decodes at
                    // 2000x1500 and uses a quarter of the memory.
                    bitmapOptions.inSampleSize = 2;

                    // The photo is turned upright using its stored rotation before being saved as
                    // the crop source.
                    FileUtils.saveCropSource(MainActivity.this, FileUtils.rotateBitmap(
                            FileUtils.getPictureRotation(FileUtils.getPhotoDir() + "user_photo_raw.jpg"),
                            BitmapFactory.decodeFile(FileUtils.getPhotoDir()
                                    + "user_photo_raw.jpg", bitmapOptions)));
                    CommonUtils.startPhotoCrop(this, Uri.fromFile(FileUtils.getCropSourceFile()), true);
                }
                break;
            case 2002:

                // resultCode is not checked here. If no cropped file exists, decodeFile returns
                // null and nothing changes.
                Bitmap bitmapAvatar = BitmapFactory.decodeFile(FileUtils.getPhotoDir()
                        + "user_photo_temp.jpg");
                if (bitmapAvatar != null) {

                    userPic.setImageBitmap(toRoundedBitmap(bitmapAvatar, 100));
                    saveBitmapToSdcard("pic", toRoundedBitmap(bitmapAvatar, 100));

                    FileUtils.deleteTempPhoto();
                }

                break;

        }
    }

    /**
     * Nothing is written to outState, not even the superclass state. The fragments and views are
     * rebuilt from scratch when the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onBackPressed() {
        exitOnBackPress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Menu:
                slidingMenu.openMenu();
                userSession.setMenuOpened(true);

                break;
            case R.id.tv_Group:

                // Tab switches are skipped while CommonUtils.isFastClick() reports a rapid repeat
                // tap.
                if (!CommonUtils.isFastClick())
                    selectGroupTab();
                break;
            case R.id.tv_Device:
                if (!CommonUtils.isFastClick())
                    selectDeviceTab();
                break;
            case R.id.iv_add:

                ActivityNavigator.getInstance().startActivity(this, SearchDeviceAddActivity.class);
                break;
            // Tapping a guide overlay hides it and sets the session flag that switchTab checks, so
            // that guide stays hidden from then on.
            case R.id.is_first_view_group:
                userSession.setGroupFragment(true);
                groupGuide.setVisibility(View.GONE);

                break;
            case R.id.is_first_view_device:
                userSession.setDeviceFragment(true);
                deviceGuide.setVisibility(View.GONE);
                break;
            case R.id.iv_slider:
                slidingMenu.closeMenu();
                userSession.setMenuOpened(false);
                break;
            case R.id.iv_user_pic:
                showUserPopup();
                break;
            case R.id.rl_plan:
                ActivityNavigator.getInstance().startActivity(MainActivity.this, PlanActivity.class);
                break;
            case R.id.rl_find:
                ActivityNavigator.getInstance().startActivity(MainActivity.this, FoundDeviceActivity.class);
                break;
            case R.id.rl_help:
                ActivityNavigator.getInstance().startActivity(MainActivity.this, HelpActivity.class);
                break;
            case R.id.rl_mine:
                ActivityNavigator.getInstance().startActivity(MainActivity.this, MineActivity.class);
                break;
            default:
                break;
        }

    }

    /**
     * initViews must come before initData, because the tab switch in initData uses the views and
     * deviceManager. The "autoLogin" extra forces a username login even when initData skipped one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Drops saved support-fragment state under this key before any fragment is built.
        if (savedInstanceState != null) {
            savedInstanceState.remove("Android:support:fragments");
        }
        Log.d("function", "MainActivity");
        // 4.4以上改变状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.setStatusBarTranslucent(true);
        }

        SystemBarTint mTintManager = new SystemBarTint(MainActivity.this);
        mTintManager.setTranslucent(true);
        mTintManager.setColor(R.color.maincolor);
        this.registerConnectionReceiver();

        this.registerStatusReceiver();
        this.initViews();
        initData();
        if (getIntent() != null && getIntent().getBooleanExtra("autoLogin", false)) {
            wifiSdk.loginWithUserName(userSession.getUsername(), userSession.getPassword());
        }

        // loadGroups is consulted only when the scenes are already marked as initialized.
        // INITIALIZATION is posted on first use or when the user has no groups, and the flag is
        // then set.
        ArrayList<GroupEntity> groups = new ArrayList<GroupEntity>();

        //首次使用或没有场景时发送初始化消息
        if (!userSession.isScenesInitialized() || this.loadGroups(groups).size() <= 0) {

            handler.sendEmptyMessage(handler_key.INITIALIZATION.ordinal());
            userSession.setScenesInitialized(true);
        }


        // The first run comes 500 ms after start, then every 500 ms.
        timer.schedule(refreshTask, 500L, 500L);
        // The heartbeat asks connected devices for their status every 10 s.
        timer.schedule(statusTask, 10000L, 10000L);

    }

    /**
     * Cancelling the timer stops both scheduled tasks; a cancelled Timer cannot accept new tasks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterConnectionReceiver();
        timer.cancel();
        localBroadcastManager.unregisterReceiver(statusReceiver);
    }

    /**
     * This pairs with the registerReceiver call in onResume. Unregistering a receiver that was
     * never registered throws IllegalArgumentException.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(connectChangeReceiver);
    }

    /**
     * Reattaches the device listener, runs a pending bind once, refreshes the account name and
     * re-registers the connectivity receiver. It also reloads the avatar from pic.png.
     */
    @Override
    public void onResume() {
        if (connectedDevice != null) {
            connectedDevice.setListener(deviceListener);
        }
        super.onResume();
        // The bind uses the "did" and "passcode" extras of the intent that opened this activity.
        if (getIntent().getBooleanExtra("isbind", false)) {
            wifiSdk.bindDevice(userSession.getUid(), userSession
                            .getToken(), getIntent().getStringExtra("did"),
                    getIntent().getStringExtra("passcode"), "");
            // Removing the extra keeps later resumes from sending the same bind request again.
            getIntent().removeExtra("isbind");

        }
        userAccount.setText(userSession.getUsername());
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectChangeReceiver, mFilter);
        // This is the file that saveBitmapToSdcard("pic", ...) writes when a crop finishes.
        File file = new File(Environment.getExternalStorageDirectory(), "pic" + ".png");
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            userPic.setImageBitmap(toRoundedBitmap(bitmap, 100));
        }

    }

    /**
     * Messages of MainHandler; they are sent as ordinal(), so the order here is free.
     */
    public enum handler_key {
        /**
         * Of these, this class itself posts LOGIN_SUCCESS, LOGIN_FAIL, REFRESH, INITIALIZATION and
         * LOGIN_STATUE.
         */
        LOGIN_SUCCESS, LOGIN_FAIL, LOGIN_TIMEOUT, FOUND, HAS, REFRESH, UPDATE_GROUP, INITIALIZATION, LOGIN_STATUE
    }

}
