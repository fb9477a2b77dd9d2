/*
 * Shows the signed-in user's light groups in a grid, using the groups and groupdevicemapping
 * SQLite tables, and changes the lights of one group when the phone is shaken. loadGroups reads
 * every group row for the current UID. It then counts, for each group, how many of its mapped
 * device ids appear among the online devices in BaseActivity.deviceList, and gives the list to a
 * new SceneGroupAdapter. Rename and delete go through two AlertViews whose confirm callback edits
 * the tables and posts message 1002 to uiHandler. The broadcast receiver lives from onCreate to
 * onDestroy and the accelerometer listener from onResume to onPause; the static groupList and
 * dbHelper are shared by every instance.
 */
package com.welronor.framework.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.IOnItemClickListener;
import com.common.ui.toast.ToastUtils;
import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.adapter.NameTextWatcher;
import com.welronor.framework.adapter.SceneGroupAdapter;
import com.welronor.framework.database.DatabaseHelper;
import com.welronor.framework.entity.Device;
import com.welronor.framework.entity.GroupEntity;
import com.welronor.framework.control.DeviceController;
import com.welronor.framework.control.UserSession;
import com.welronor.framework.popup.DroppedPopupWindow;
import com.welronor.framework.popup.EditPopupWindow;
import com.welronor.framework.utils.CommonUtils;
import com.welronor.framework.utils.StringUtils;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.light.R;
import com.landatia.xpgconnect.XPGWifiDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment is its own accelerometer listener, grid click listener and callback for both
 * AlertViews, so onItemClick(Object, int) must tell the two dialogs apart by object identity.
 */
public class GroupFragment extends Fragment
        implements SensorEventListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IOnItemClickListener {
    private Timer timer = new Timer();
    // 手机存贮的组数据
    static List groupList;
    /**
     * Static, so the adapter built by the latest loadGroups call is visible outside this class;
     * each reload replaces it with a new adapter instead of updating the old one.
     */
    public static SceneGroupAdapter groupAdapter;
    String pendingDid = "";

    private AudioManager audioManager = null;
    /**
     * Plays at most two streams at once. It is created with the fragment object and released in
     * onDestroy.
     */
    private SoundPool soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
    /**
     * Key 0 holds the sample id of the right sound and key 1 the wrong sound, as returned by
     * SoundPool.load; only key 0 is played here.
     */
    private Map soundIds = new HashMap();
    // 最大音量、当前音量及其比例
    float maxVolume;
    float currentVolume;
    /**
     * currentVolume / maxVolume, fixed when initSounds runs; for example, 6 of 15 gives 0.4, which
     * is used as both the left and right play volume.
     */
    float volumeRatio;

    private LinearLayout anchorLayout; // 锚布局
    EditPopupWindow itemPopup; // 组条目弹窗
    DroppedPopupWindow menuPopup; // 菜单弹窗

    GridView gridView;
    boolean canShake = false;
    Handler uiHandler = new GroupMessageHandler(this);
    private View.OnClickListener popupClickListener = new PopupClickListener(this);

    AlertView tipsAlert;
    AlertView deleteAlert;
    EditText nameEdit;
    InputMethodManager inputMethodManager;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver refreshReceiver;

    public GroupFragment() {
    }

    // 记录选中组的索引
    int selectedPosition;

    // 遥控设备
    DeviceController deviceController;
    /**
     * Static and assigned through the two-argument constructor, so every instance shares whichever
     * helper was passed last. When it is null, the query methods skip all database work and return
     * the list they were given.
     */
    static DatabaseHelper dbHelper;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Vibrator vibrator;

    /**
     * Supplies the UID that scopes the group queries and the sensorChanged flag that can block
     * shake control; it is created in onCreateView, before onResume runs loadGroups.
     */
    UserSession accountInfo;
    /**
     * The lint suppression is needed for this non-default constructor; when Android recreates the
     * fragment it uses the empty constructor, which leaves deviceController unset.
     */
    @SuppressLint("ValidFragment")
    public GroupFragment(DatabaseHelper dbHelper, DeviceController deviceController) {
        this.dbHelper = dbHelper;
        this.deviceController = deviceController;
    }
    /**
     * The sensor, vibrator, session and audio set-up happens before inflating. loadGroups sets the
     * adapter on gridView, so gridView must be found before loadGroups is called.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        accountInfo = new UserSession(getActivity());
        initSounds();
        View view = inflater.inflate(R.layout.fragment_group, container, false);
        gridView = (GridView) view.findViewById(R.id.gv_group);
        anchorLayout = (LinearLayout) view.findViewById(R.id.Group_view);
        loadGroups();//加载场景
        initAlertViews();
        return view;
    }

    // 初始化重命名和删除的提示框
    private void initAlertViews() {
        // Both dialogs use this fragment as their item callback. The rename dialog gets an extra
        // form whose EditText carries the shared typeface, a focus listener and a NameTextWatcher;
        // the delete dialog has no extra view.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        tipsAlert = new AlertView(getActivity().getString(R.string.tips), "",
                getActivity().getString(R.string.cancel), null,
                new String[]{getActivity().getString(R.string.complete)}, getActivity(), AlertView.Style.Alert, this);
        deleteAlert = new AlertView(getActivity().getString(R.string.dalete_view2), "",
                getActivity().getString(R.string.cancel), null,
                new String[]{getActivity().getString(R.string.pickerview_submit)}, getActivity(), AlertView.Style.Alert,
                this);
        ViewGroup extView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.alertext_form, null);
        nameEdit = (EditText) extView.findViewById(R.id.etNameAlert);
        nameEdit.setTypeface(TypefaceHolder.typeface);
        nameEdit.setOnFocusChangeListener(new NameFocusChangeListener(this));
        nameEdit.addTextChangedListener(new NameTextWatcher(nameEdit));
        tipsAlert.addExtView(extView);
    }

    // 隐藏输入法并复位提示框
    private void hideTipsKeyboard() {
        // Called first for every dialog choice, so the keyboard is closed and the dialog's bottom
        // margin is reset to 0 whether or not the user confirmed.
        inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
        tipsAlert.setMarginBottom(0);
    }

    // 在锚布局中央显示菜单弹窗
    final void showMenuPopup() {
        // One DroppedPopupWindow is reused for the fragment's life, but its background, focus and
        // dismiss listener are set again on each call. Setting alpha 0.4 on the activity's window
        // attributes dims the whole window, not just the popup.
        if (menuPopup == null) {
            menuPopup = new DroppedPopupWindow(getActivity(), popupClickListener, 1);
        }
        ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
        menuPopup.setBackgroundDrawable(drawable);
        WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
        attributes.alpha = 0.4F;
        getActivity().getWindow().setAttributes(attributes);
        menuPopup.setOutsideTouchable(true);
        menuPopup.setFocusable(true);
        menuPopup.showAtLocation(anchorLayout, Gravity.CENTER, 0, 0);
        menuPopup.update();
        menuPopup.setOnDismissListener(new DeviceDismissListener(this));
    }

    // 加载摇一摇音效并计算音量比例
    private void initSounds() {
        // Runs from onCreateView, so each new view loads both sounds into the same pool again and
        // overwrites keys 0 and 1 with the new sample ids.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeRatio = currentVolume / maxVolume;
        soundIds.put(0, soundPool.load(getActivity(), R.raw.right, 1));
        soundIds.put(1, soundPool.load(getActivity(), R.raw.wrong, 1));
    }

    // 在底部显示组条目弹窗
    void showItemPopup(View view) {
        // Does nothing once detached from its activity. Unlike the menu popup, a new
        // EditPopupWindow is built on each call so it carries the current selectedPosition. The
        // passed view must contain R.id.title_edit_rv, which anchors the popup at the bottom
        // centre.
        if (getActivity() != null) {
            itemPopup = new EditPopupWindow(getActivity(), popupClickListener, selectedPosition);
            ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
            itemPopup.setBackgroundDrawable(drawable);
            WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
            attributes.alpha = 0.4F;
            getActivity().getWindow().setAttributes(attributes);
            itemPopup.setOutsideTouchable(true);
            itemPopup.setFocusable(true);
            itemPopup.showAtLocation((View) view.findViewById(R.id.title_edit_rv), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            itemPopup.update();
            itemPopup.setOnDismissListener(new DeviceDismissListener(this));
        }
    }

    /**
     * Shake handling itself stops in onPause, when the sensor listener is removed.
     */
    @Override
    public void onStop() {
        canShake = false;
        super.onStop();
    }

    // 注册本地广播
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered here and removed only in onDestroy, so it keeps receiving the
        // four actions while the fragment is stopped or its view is destroyed.
        super.onCreate(savedInstanceState);

        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        //动态注册本地广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("GROUPREFRESH");
        intentFilter.addAction("GROUPREFRESHS");
        intentFilter.addAction("LOADNOTFOUND");
        intentFilter.addAction("INITPOPUWINDOW");
        refreshReceiver = new GroupBroadcastReceiver(this);//加載廣播
        localBroadcastManager.registerReceiver(refreshReceiver, intentFilter);
    }

    // 刷新数据并开始监听
    @Override
    public void onResume() {
        // Clears the session's sensorChanged flag so shakes can act again, then reloads the groups
        // so the online counts are fresh.
        this.sensorManager.registerListener(this, this.accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        accountInfo.setSensorChanged(false);
        loadGroups();
        super.onResume();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Position -1 from either dialog returns early, with no database change and no message 1002.
     * Any other position renames the group on tipsAlert and deletes it on deleteAlert. The group
     * is read from groupList at selectedPosition, which must still be a valid index. A blank name
     * only shows a toast, yet the local helper is still closed and 1002 is still sent. The local
     * DatabaseHelper hides the static field.
     */
    @Override
    public void onItemClick(Object o, int position) {
        hideTipsKeyboard();
        DatabaseHelper dbHelper = new DatabaseHelper(getActivity());
        if (o == tipsAlert && position != -1) {
            String editText = nameEdit.getText().toString();
            if (editText.isEmpty()) { // 判断文本输入框是否有东西
                ToastUtils.showToast(getActivity(),
                        getActivity().getResources().getString(R.string.input_name));
            } else {
                updateGroupName(dbHelper.getWritableDatabase(), ((GroupEntity) groupList.get(selectedPosition)).getId(), editText);
            }
        } else {
            if (o != deleteAlert || position == -1) {
                return;
            }
            // Each call opens the writable database from the local helper. The group row is
            // removed before its mappings.
            deleteGroup(dbHelper.getWritableDatabase(), ((GroupEntity) groupList.get(selectedPosition)).getId());
            deleteGroupMappings(dbHelper.getWritableDatabase(), ((GroupEntity) groupList.get(selectedPosition)).getId());
        }
        dbHelper.close();
        Message msg = new Message();
        msg.what = 1002;
        uiHandler.sendMessage(msg);
    }

    //从数据库中删除组数据
    private long deleteGroup(SQLiteDatabase db, String groupId) {
        // Returns the number of rows removed. A row must match both the group id and the current
        // UID, so another user's group with the same id is kept.
        return db.delete("groups", "groupId=? AND UID=?", new String[]{groupId, accountInfo.getUid()});
    }

    // 删除组的设备映射
    private long deleteGroupMappings(SQLiteDatabase db, String groupId) {
        // Matches on groupId alone, with no UID condition.
        return db.delete("groupdevicemapping", "groupId=?", new String[]{groupId});
    }

    /**
     * Rewrites groupName on every row whose groupId matches, whatever its UID; the count of
     * updated rows is discarded.
     */
    private void updateGroupName(SQLiteDatabase db, String groupId, String name) {
        ContentValues values = new ContentValues();
        values.put("groupName", name);
        db.update("groups", values, "groupId=?", new String[]{groupId});
    }

    /**
     * Clears the given list, or creates one when null, and fills it with the deviceId of each
     * mapping row for this group and UID, so repeated ids stay repeated. When a list is passed,
     * that same object is returned. The helper is closed afterwards, so the next call reopens the
     * database.
     */
    List queryGroupDevices(String groupId, List devices) {
        if (devices == null) {
            devices = new ArrayList();
        }
        devices.clear();
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            db.beginTransaction();
            Cursor c = db.rawQuery("select * from groupdevicemapping where groupId=? AND UID=?", new String[]{groupId, accountInfo.getUid()});
            db.setTransactionSuccessful();
            db.endTransaction();
            while (c.moveToNext()) {
                devices.add(c.getString(c.getColumnIndex("deviceId")));
            }
            c.close();
            dbHelper.close();
        }
        return devices;
    }


    /**
     *
     * 删除组内设备
     */
    private long deleteDeviceMapping(SQLiteDatabase db, String groupId, String deviceId) {
        return db.delete("groupdevicemapping", "deviceId=? AND UID=?", new String[]{deviceId, accountInfo.getUid()});
    }

    // 查询组内设备及其颜色参数
    private List queryGroupDeviceDetails(String groupId, List devices) {
        // Unlike queryGroupDevices, it does not clear the given list, so rows are appended to what
        // it already holds. Each mapping row becomes a Device: the did is the device id; the
        // stored red, green, blue, colour-temperature and brightness strings go into the
        // ipAddress, macAddress, uid, passcode and productKey fields; and the wifi device is
        // looked up by did. Callers skip entries whose wifi device is null.
        if (devices == null) {
            devices = new ArrayList();
        }

        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            db.beginTransaction();
            Cursor c = db.rawQuery("select * from groupdevicemapping where groupId=? AND UID=?", new String[]{groupId, accountInfo.getUid()});
            db.setTransactionSuccessful();
            db.endTransaction();
            while (c.moveToNext()) {
                // 获取查询到的组内设备数据的参数
                String deviceId = c.getString(c.getColumnIndex("deviceId"));
                String red = c.getString(c.getColumnIndex("COLOR_RED"));
                String green = c.getString(c.getColumnIndex("COLOR_GREEN"));
                String blue = c.getString(c.getColumnIndex("COLOR_BLUE"));
                String temperature = c.getString(c.getColumnIndex("ColorTemp"));
                // 亮度参数
                String brightness = c.getString(c.getColumnIndex("Brightness"));
                // 根据did获取设备
                XPGWifiDevice xpgWifiDevice = BaseActivity.findDeviceByDid(deviceId);
                Device device = new Device();
                device.setDid(deviceId);
                device.setIpAddress(red);
                device.setMacAddress(green);
                device.setUid(blue);
                device.setPasscode(temperature);
                device.setProductKey(brightness);
                device.setWifiDevice(xpgWifiDevice);

                devices.add(device);
            }
            c.close();
            dbHelper.close();
        }
        return devices;
    }

    // 加载组数据并统计每组中的设备数量
    final void loadGroups() {
        // The shared static list is emptied before refilling because queryGroups appends to the
        // list it is given. It returns that same list, so the reassignment keeps the object.
        // Without an activity, the counts are still set on the list but the grid keeps its old
        // adapter.
        if (groupList != null) {
            if (groupList.size() > 0) {
                groupList.clear();
            }
        } else {
            groupList = new ArrayList();
        }
        groupList = queryGroups(groupList);
        // Online ids are taken from BaseActivity.deviceList at this moment; if none are online,
        // every group count becomes 0.
        List onlineDevices = new ArrayList();
        // These are the ids of the devices that are online now.
        onlineDevices = getOnlineDevices(onlineDevices);
        // 组内设备数量
        int deviceOnlineCount;

        for (int i = 0; i < groupList.size(); i++) {
            List groupDevices = new ArrayList();
            List deviceMapping = queryGroupDevices(((GroupEntity) groupList.get(i)).getId(), groupDevices);
            // The count is the number of this group's mapped device ids that are online. A
            // repeated id in the mapping is counted each time.
            deviceOnlineCount = 0;
            // For mappings [a, b, a] and online ids [a, c], the loop counts 2.
            for (int j = 0; j < deviceMapping.size(); j++) {
                if (onlineDevices.contains(deviceMapping.get(j))) {
                    deviceOnlineCount++;
                }
            }
            ((GroupEntity) groupList.get(i)).setCount(deviceOnlineCount);
        }
        if (getActivity() != null) {
            groupAdapter = new SceneGroupAdapter(getActivity(), groupList, dbHelper, deviceController);
            gridView.setAdapter(groupAdapter);
        }
    }

    // 加载本地存储的组数据
    List queryGroups(List groups) {
        // Appends one GroupEntity per groups row of the current UID without clearing the list
        // first. isOpen counts as selected only for the exact text true, so TRUE, blank or null
        // give false. The IMAGE blob is decoded into the icon; decodeByteArray yields null for
        // bytes it cannot decode.
        if (groups == null) {
            groups = new ArrayList();
        }
        if (dbHelper != null) {
            // 获取读取后的数据库
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            db.beginTransaction();
            Cursor c = db.rawQuery("SELECT * FROM groups where UID=?", new String[]{accountInfo.getUid()});
            db.setTransactionSuccessful();
            while (c.moveToNext()) {
                GroupEntity group = new GroupEntity();
                // 读取出组名，赋值到组对象里
                String name = c.getString(c.getColumnIndex("groupName"));
                group.setName(name);
                // 读取出的组ID赋值给组对象
                String groupId = c.getString(c.getColumnIndex("groupId"));
                group.setId(groupId);

                // 读取出的组选中状态转成boolean对象
                String selected = c.getString(c.getColumnIndex("isOpen"));
                group.setSelected(!StringUtils.isBlank(selected) && selected.equals("true"));

                // 查询组图片
                byte[] image = c.getBlob(c.getColumnIndex("IMAGE"));
                Bitmap icon = BitmapFactory.decodeByteArray(image, 0, image.length);
                group.setIcon(icon);
                groups.add(group);
            }
            c.close();
            db.endTransaction();
            dbHelper.close();
        }
        return groups;
    }

    // 查询在线设备的ID
    List getOnlineDevices(List devices) {
        // Reuses the given list after clearing it. Only devices reporting isOnline are added, and
        // by did, so the result holds id strings, not device objects.
        if (devices == null) {
            devices = new ArrayList();
        }
        devices.clear();
        for (XPGWifiDevice device : BaseActivity.deviceList) {
            if (device.isOnline()) {
                devices.add(device.getDid());
            }
        }
        return devices;
    }

    // 传感器监听
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // An event is ignored while all three axes stay strictly between -15 and 15, or while
        // CommonUtils reports busy. At rest, gravity gives about 9.8 on one axis, so only a sharp
        // movement passes; for example, x = 16 passes even when y and z are 0.
        GroupEntity group;
        float x = sensorEvent.values[0];
        float y = sensorEvent.values[1];
        float z = sensorEvent.values[2];
        if (((x < 15 && x > -15) && (y < 15 && y > -15) && (z < 15 && z > -15)) || CommonUtils.isBusy()) {
            return;
        }
        if (groupList != null) {
            group = new GroupEntity();
            // 查找摇一摇模式的组
            for (int i = 0; i < groupList.size(); i++) {
                String name = ((GroupEntity) groupList.get(i)).getName();
                if (name.equals("摇一摇模式") || name.equals("Shake")) {
                    group.setId(((GroupEntity) groupList.get(i)).getId());
                    group.setName(((GroupEntity) groupList.get(i)).getName());
                    group.setSelected(((GroupEntity) groupList.get(i)).isSelected());
                    group.setIcon(((GroupEntity) groupList.get(i)).getIcon());
                }
            }
            // Acts only when that group is selected and the session's sensorChanged flag is false.
            // Each device with a wifi handle gets its own random colour and brightness, and the
            // sound plays once per such device. The 500 ms vibration happens once per accepted
            // event, even when no device was sent a command.
            if (group.isSelected() && !accountInfo.isSensorChanged()) {
                List devices = new ArrayList();
                List groupDevices = queryGroupDeviceDetails(group.getId(), devices);
                for (int j = 0; j < groupDevices.size(); j++) {
                    if (((Device) groupDevices.get(j)).getWifiDevice() == null) {
                        continue;
                    }
                    //摇一摇控制灯光颜色随机切换
                    Random random = new Random();
                    // red, green and blue fall in 1..255 and brightness in 1..100. brightness is
                    // passed separately to sendLightState.
                    int red = random.nextInt(255) + 1;
                    int green = random.nextInt(255) + 1;
                    int blue = random.nextInt(255) + 1;
                    int brightness = random.nextInt(100) + 1;
                    //摇一摇音效
                    soundPool.play((Integer) soundIds.get(0), volumeRatio,
                            volumeRatio, 1, 0, 1);
                    // Color.argb with alpha 255 packs an opaque colour; for example, red 255,
                    // green 0, blue 0 gives 0xFFFF0000. The light is switched on with this colour,
                    // the separate brightness, and a final argument of 0.
                    deviceController.sendLightState(((Device) groupDevices.get(j)).getWifiDevice(),
                            true, Color.argb(255, red, green, blue), brightness, 0);
                }
                vibrator.vibrate(500);
            }
        }
    }

    /**
     * Returns true at the first id from group.getDevices() that equals the did of an online
     * entry's wifi device. A null group, null online list or null device list gives false. Every
     * online entry must have a wifi device for getDid to be called. The nested scan makes group
     * size times online size comparisons at most.
     */
    private boolean hasOnlineGroupDevice(GroupEntity group, List onlineDevices) {
        if ((group == null) || (onlineDevices == null)) {
            return false;
        }
        List groupDevices = group.getDevices();
        if (groupDevices == null) {
            return false;
        }
        int groupSize = groupDevices.size();
        int onlineSize = onlineDevices.size();

        String groupDid = "";
        String onlineDid = "";
        for (int i = 0; i < groupSize; i++) {
            groupDid = (String) groupDevices.get(i);
            for (int j = 0; j < onlineSize; j++) {
                onlineDid = ((Device) onlineDevices.get(j)).getWifiDevice().getDid();
                if ((groupDid.equals(onlineDid)) && (((Device) onlineDevices.get(j)).isOnline())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returning false leaves the long press unconsumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so the listener is registered at most once
        // while the fragment is resumed.
        this.sensorManager.unregisterListener(this);//注销传感器监听
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate's registration, cancels the timer and releases the sound pool; because
        // the pool is a field created with the object, it cannot play again after this.
        localBroadcastManager.unregisterReceiver(refreshReceiver);
        timer.cancel();
        soundPool.release();
        super.onDestroy();
    }

    enum handler_key {
        TIMER
    }
}
