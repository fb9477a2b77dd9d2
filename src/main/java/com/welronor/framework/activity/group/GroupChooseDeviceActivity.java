/*
 * Lists the devices bound to the signed-in user, lets the user pick which belong to a group, and
 * writes the result to local SQLite tables. initViews reads the group name, an optional existing
 * group id, preselected device ids and an image from the intent. It builds one Scene per bound
 * device, online devices first, and keeps deviceIndexes to map each row back to boundDevices. Row
 * taps and the select-all bar keep each Scene's enabled flag and selectedIds in step. The complete
 * button then creates or renames the group, replaces its mappings when editing, and stores a
 * mapping row and a device row for each enabled device. Each mapping uses that device's status
 * JSON from deviceDataMap, or white defaults when there is none.
 */
package com.welronor.framework.activity.group;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.adapter.ChooseDeviceAdapter;
import com.welronor.framework.adapter.SceneGroupAdapter;
import com.welronor.framework.database.DatabaseHelper;
import com.welronor.framework.entity.GroupEntity;
import com.welronor.framework.entity.Scene;
import com.welronor.framework.fragment.GroupFragment;
import com.welronor.framework.utils.StringUtils;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.light.R;
import com.landatia.xpgconnect.XPGWifiDevice;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupChooseDeviceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private TextView titleText;
    private ImageView backButton;
    private TextView completeButton;
    private ListView deviceListView;
    private ChooseDeviceAdapter deviceAdapter;
    private String groupName;
    /**
     * Set from the "grid" extra; when present the screen edits that group, deleting its old
     * mappings and writing new ones under this id.
     */
    private String existingGroupId;
    private GroupEntity group = new GroupEntity();
    /**
     * Online scenes followed by offline scenes; its positions are the list rows used by
     * onItemClick and by deviceIndexes.
     */
    private List items = new ArrayList<>();
    private List onlineItems = new ArrayList<>();
    private List offlineItems = new ArrayList<>();
    private ImageView selectIcon;
    private LinearLayout selectLayout;
    private List boundDevices;
    /**
     * deviceIndexes.get(j) is the boundDevices index of the device shown at items position j.
     */
    private List deviceIndexes = new ArrayList<>();
    /**
     * Device ids of chosen rows; only its size is checked on save, while the save loop reads each
     * Scene's enabled flag.
     */
    HashSet selectedIds = new HashSet();
    /**
     * True when every row is selected; set in initViews and by the select-all bar, and read only
     * by that bar.
     */
    private boolean allSelected = false;
    ArrayList didList = new ArrayList();
    private String deviceId;
    private String deviceGroupId;
    /**
     * Scratch map, cleared and refilled from one device's JSON at a time while saving.
     */
    private ConcurrentHashMap dataMap;
    private Bitmap bitmap;

    /**
     * Renames every groups row whose groupId equals did; the caller opens and closes db.
     */
    private void updateGroupName(SQLiteDatabase db, String did){
        ContentValues values = new ContentValues();
        values.put("groupName",groupName);
        db.update("groups", values, "groupId=?", new String[]{did});
    }

    /**
     * Writes one groups row for the signed-in user with the group's id and name and the bitmap as
     * PNG bytes in IMAGE. PNG is lossless, so the quality of 100 has no effect, and bitmap must be
     * non-null. insert returns -1 on failure, so the log runs only on success.
     */
    private void insertGroup(GroupEntity group,Bitmap bitmap,DatabaseHelper dbh){
        if(dbh!=null){
            SQLiteDatabase db = dbh.getReadableDatabase();
            db.beginTransaction();
            ContentValues values= new ContentValues();
            values.put("groupId",group.getId());
            values.put("groupName",group.getName());
            values.put("UID", userSession.getUid());
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            //将bitmap放入字节数组流中
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            byte[] bytes = os.toByteArray();
            values.put("IMAGE", bytes);
            long rowId = db.insert("groups", null, values);
            db.setTransactionSuccessful();
            db.endTransaction();
            if(rowId > 0){
                Log.i("asd", "成功......");}
        }
    }

    /**
     * Stores one device row from the given properties, which onClick takes from the XPGWifiDevice
     * shown at the saved row.
     */
    private void insertDevice(String deviceType,String did,String ipAddress,String macAddress,String passcode,
            String productKey,String productName,String remark, DatabaseHelper dbh){
        if(dbh!=null){
            SQLiteDatabase db = dbh.getReadableDatabase();
            db.beginTransaction();
            ContentValues values= new ContentValues();
            values.put("deviceType",deviceType);
            values.put("did",did);
            values.put("ipAddress", ipAddress);
            values.put("macAddress", macAddress);
            values.put("passcode", passcode);
            values.put("productKey",productKey);
            values.put("productName", productName);
            values.put("remark", remark);
            long rowId = db.insert("device", null, values);
            db.setTransactionSuccessful();
            db.endTransaction();
            if(rowId > 0){
                Log.i("asd--device","success");}
        }
    }

    /**
     * Adds one groupdevicemapping row linking groupId and the device id to the light state to
     * keep: RGB, color temperature, brightness and switch state, all as strings.
     */
    private void insertMapping(String groupId,String did,String color_red,String color_green
            ,String color_blue,String ison,String uid,String cTemp,String brightness,DatabaseHelper dbh){
        if(dbh!=null){
            SQLiteDatabase db = dbh.getReadableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("groupId", groupId);
            values.put("deviceId", did);
            values.put("COLOR_RED", color_red);
            values.put("COLOR_GREEN", color_green);
            values.put("COLOR_BLUE", color_blue);
            values.put("ColorTemp", cTemp);
            values.put("Brightness", brightness);
            values.put("isSwitchStatus", ison);
            values.put("UID", uid);
            Log.i("DB_InsertMapping", "DB_InsertMapping");
            long rowId = db.insert("groupdevicemapping", null, values);
            db.setTransactionSuccessful();
            db.endTransaction();
            if (rowId > 0) {
                Log.i("color_add", values.toString());
            }
        }
    }

    /**
     * Copies the members of every top-level value except cmd, qos, seq and version into data. For
     * example {"cmd":4,"entity0":{"LED_R":"10","mode":"0"}} yields LED_R → "10" and mode → "0". A
     * same-named member met later overwrites the earlier one. A top-level value that is not an
     * object throws JSONException, which ends parsing but keeps the entries already added.
     */
    private void parseJson(ConcurrentHashMap data,String response){
        Log.i("revjson",response);
        String key;
        JSONObject payload;
        JSONObject rootjson;
        try {
            rootjson= new JSONObject(response);
            Iterator iterator = rootjson.keys();

            while (iterator.hasNext()){
                key = iterator.next().toString();
                Log.i("revjson","action = "+key);
                if(key.equals("cmd") || key.equals("qos") || key.equals("seq") || key.equals("version"))
                    continue;

                payload = rootjson.getJSONObject(key);
                Log.i("revjson","params ="+payload);
                Iterator paramsIterator = payload.keys();

                while (paramsIterator.hasNext()){
                    key = paramsIterator.next().toString();
                    Object o = payload.get(key);
                    data.put(key,o);
                    Log.i("main_control_activity", "key : " + key + "; value : " + o);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the number of mapping rows removed for that group.
     */
    private long deleteMappings(SQLiteDatabase db, String groupId){
        return db.delete("groupdevicemapping", "groupId=?", new String[]{groupId});
    }

    // Leaves the icon unchanged when selecting while some item is still unselected
    private void updateSelectIcon(boolean enabled){
        // With enabled false the icon always resets to unselected. With true it turns selected
        // only when items is non-empty and every row is enabled, e.g. three rows all on.
        // allSelected is not changed here.
        boolean finish = false;
        if (enabled) {
            for (int i=0; i<items.size(); i++) {
                if (!((Scene)items.get(i)).isEnabled()) {
                    return;
                }
                finish = true;
            }
        }
        if (finish) {
            selectIcon.setImageResource(R.drawable.icon_selected);
        } else {
            selectIcon.setImageResource(R.drawable.icon_select);
        }
    }

    private void initViews() {

        dataMap=new ConcurrentHashMap();
        Intent i = getIntent();
        groupName=i.getStringExtra("groupName");
        existingGroupId=i.getStringExtra("grid");
        // Device ids already in the group; when the extra is absent nothing is preselected.
        didList=i.getStringArrayListExtra("didlist");
        bitmap = i.getParcelableExtra("bitmap");

        // The groupName extra must be supplied, since toString on null would throw.
        Log.i("groupname---",groupName.toString());
        titleText = (TextView)findViewById(R.id.tv_choose_title);
        titleText.setTypeface(TypefaceHolder.typeface);
        backButton = (ImageView) findViewById(R.id.iv_back);
        completeButton = (TextView)findViewById(R.id.btn_complete);
        deviceListView = (ListView)findViewById(R.id.lv_which_dev);
        selectIcon = (ImageView)findViewById(R.id.is_select);
        selectLayout = (LinearLayout)findViewById(R.id.is_select_lv);

        // Only devices bound to the current user are listed.
        loadBoundDevices();
        if(boundDevices != null){
            for (int k=0; k < boundDevices.size(); k++) {
                Scene scene = new Scene();
                String name = "";
                // A device without a remark is named by product name plus the last four MAC
                // characters; e.g. "Lamp" and "accf234b9a10" give "Lamp9a10", and an empty MAC
                // gives an empty name. The result then goes through StringUtils.truncate with a
                // limit of 8.
                if (StringUtils.isBlank(((XPGWifiDevice)boundDevices.get(k)).getRemark())) {
                    String mac = ((XPGWifiDevice)boundDevices.get(k)).getMacAddress();
                    int length = mac.length();
                    if (length != 0) {
                        name = ((XPGWifiDevice) boundDevices.get(k)).getProductName()+mac.substring(length - 4, length);
                    } else {
                        name = "";
                    }

                } else {
                    name = ((XPGWifiDevice)boundDevices.get(k)).getRemark();
                }
                scene.setDescription(StringUtils.truncate(name, 8, true));
                String did = ((XPGWifiDevice)boundDevices.get(k)).getDid();
                scene.setVisible(((XPGWifiDevice)boundDevices.get(k)).isOnline());
                // The title holds the device id, which is the key used in selectedIds and
                // deviceDataMap.
                scene.setTitle(did);
                // Devices already in the group start enabled and in selectedIds, so saving without
                // changes keeps them.
                if (didList != null) {
                    for (int j = 0; j < didList.size(); j++) {
                        if (((String)didList.get(j)).equals(did)) {
                            selectedIds.add(did);
                            scene.setEnabled(true);
                        }
                    }
                }
                // Indexes follow the item order: online devices first, then offline ones
                if (((XPGWifiDevice)boundDevices.get(k)).isOnline()) {
                    onlineItems.add(scene);
                    // Example: devices [A offline, B online, C offline] give [0], then [1,0] once
                    // B is inserted at online slot 0, then [1,0,2], matching items [B, A, C].
                    deviceIndexes.add(onlineItems.size() - 1, k);
                } else {
                    offlineItems.add(scene);
                    deviceIndexes.add(k);
                }
            }
            if (items != null)
                items.clear();
            if (onlineItems != null && onlineItems.size() > 0) {
                for (Object item : onlineItems){
                    items.add(item);
                }
            }
            if (offlineItems != null && offlineItems.size() > 0){
                for (Object item : offlineItems){
                    items.add(item);
                }
            }
            // The bar starts selected only when every listed device was preselected, and
            // allSelected applies the same test by count.
            updateSelectIcon(true);
            allSelected = items.size() > 0 && selectedIds.size() == items.size();
        }
        deviceAdapter = new ChooseDeviceAdapter(this, items, boundDevices, wifiSdk);
        deviceListView.setAdapter(deviceAdapter);
        completeButton.setTypeface(TypefaceHolder.typeface);
    }

    private void loadBoundDevices() {
        if (boundDevices == null) {
            boundDevices = new ArrayList();
        }
        // deviceList comes from BaseActivity; when it is null the list stays empty.
        if (deviceList != null) {
            int size = deviceList.size();
            for (int i = 0; i < size; i++) {
                if (deviceList.get(i).isBind(userSession.getUid())) {
                    boundDevices.add(deviceList.get(i));
                }
            }
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        deviceListView.setOnItemClickListener(this);
        selectLayout.setOnClickListener(this);
    }

    /**
     * Sets every row's enabled flag. Enabling also adds every device id to selectedIds, while
     * disabling leaves the set alone, so the caller clears it first.
     */
    public void selectAll(boolean enabled) {
        for (int i=0; i<items.size(); i++) {
            if (enabled) {
                selectedIds.add(((Scene) items.get(i)).getTitle());
            }
            ((Scene) items.get(i)).setEnabled(enabled);
        }
        deviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_complete:
                // Nothing is saved unless at least one device is selected.
                if (selectedIds != null && selectedIds.size() <= 0) {
                    Toast.makeText(this, getResources().getString(R.string.please_select_the_device), Toast.LENGTH_LONG).show();
                } else {
                    Log.i("asd__maps", "设备" + items.size());
                    // When editing, all old mappings of the group are dropped first, so the new
                    // selection replaces them instead of adding to them.
                    if (!StringUtils.isBlank(existingGroupId)) {
                        SQLiteDatabase db = new DatabaseHelper(this).getWritableDatabase();
                        deleteMappings(db, existingGroupId);
                        db.close();
                    }
                    String did = null;
                    // The group id is currentDid when set, otherwise a random UUID string.
                    if (TextUtils.isEmpty(currentDid)) {
                        did =  "" + UUID.randomUUID();
                    } else {
                        did = currentDid;
                    }
                    // A new group (no current did) is inserted whatever the flag says.
                    if (connectionReady || TextUtils.isEmpty(currentDid)) {
                        group.setName(groupName);
                        group.setId(did);
                        DatabaseHelper dbh = new DatabaseHelper(this);
                        // The groups row is inserted only when not editing, so an existing group
                        // keeps its row.
                        if (StringUtils.isBlank(existingGroupId)) {
                            insertGroup(group, bitmap, dbh);
                        }
                        dbh.close();
                    } else {
                        // Otherwise the group is renamed both in the shared
                        // SceneGroupAdapter.scenes list and in the groups table.
                        for (int k=0; k<SceneGroupAdapter.scenes.size(); k++) {
                            if (((GroupEntity)SceneGroupAdapter.scenes.get(k)).getId().equals(did)) {
                                ((GroupEntity)SceneGroupAdapter.scenes.get(k)).setName(groupName);
                            }
                        }
                        SQLiteDatabase db = new DatabaseHelper(this).getWritableDatabase();
                        updateGroupName(db, did);
                        db.close();
                    }
                    for (int j = 0 ;j < items.size();j++){
                        Log.i("asd", "isNew = true");
                        DatabaseHelper dbh=new DatabaseHelper(this);
                        // Only enabled rows are saved, each as one mapping row and one device row.
                        if(((Scene)items.get(j)).isEnabled()){
                            ((Scene) items.get(j)).setCode(group.getId());
                            deviceGroupId=((Scene) items.get(j)).getCode();
                            // When editing, mappings go under existingGroupId instead of the id
                            // computed above.
                            if (!StringUtils.isBlank(existingGroupId)){
                                deviceGroupId=existingGroupId;
                            }
                            // deviceDataMap is keyed by device id and holds a status JSON string;
                            // without one the defaults below are stored.
                            if(deviceDataMap.get(((Scene) items.get(j)).getTitle())!=null){
                                String strJson = deviceDataMap.get(((Scene) items.get(j)).getTitle());
                                deviceId = ((Scene) items.get(j)).getTitle();
                                dataMap.clear();
                                parseJson(dataMap, strJson);
                                if (dataMap != null && dataMap.size() > 0) {
                                    String colorR = (String) dataMap.get("LED_R");
                                    String colorG = (String) dataMap.get("LED_G");
                                    String colorB = (String) dataMap.get("LED_B");
                                    String status = (String) dataMap.get("mode");
                                    // Mode "1" forces the color to black, and an all-zero color
                                    // makes the mapping keep the color temperature instead.
                                    // Example: R "255", G "0", B "0" with mode "0" stores cTemp
                                    // "0"; with mode "1" it stores 0, 0, 0 and the reported
                                    // C_Temperature.
                                    if ("1".equals(status)) {
                                        colorR = "0";
                                        colorG = "0";
                                        colorB = "0";
                                    }
                                    String cTemp;
                                    if ("0".equals(colorR) && "0".equals(colorG) && "0".equals(colorB)) {
                                        cTemp = (String) dataMap.get("C_Temperature");
                                    } else {
                                        cTemp = "0";
                                    }
                                    String brightness = (String) dataMap.get("Brightness");
                                    insertMapping(deviceGroupId,deviceId,colorR,colorG,colorB,"true",userSession.getUid(),cTemp,brightness,dbh);
                                } else {
                                    // When parsing gave nothing, the mapping gets white
                                    // 255/255/255, temperature 127 and brightness 100, the same as
                                    // a device with no status.
                                    String colorR = "255";
                                    String colorG = "255";
                                    String colorB = "255";
                                    String cTemp = "127";
                                    String brightness = "100";
                                    insertMapping(deviceGroupId, ((Scene) items.get(j)).getTitle(), colorR, colorG, colorB, "true", userSession.getUid(), cTemp,brightness,dbh);
                                }
                            }else{
                                String colorR = "255";
                                String colorG = "255";
                                String colorB = "255";
                                String cTemp = "127";
                                String brightness = "100";
                                insertMapping(deviceGroupId,((Scene) items.get(j)).getTitle(),colorR,colorG,colorB,"true",userSession.getUid(),cTemp,brightness,dbh);
                            }
                            // Maps row j back to boundDevices, so the device row describes the
                            // device shown at that row.
                            Integer index = (Integer)deviceIndexes.get(j);
                            String deviceType=((XPGWifiDevice)boundDevices.get(index.intValue())).type().toString();
                            String deviceDid=((XPGWifiDevice)boundDevices.get(index.intValue())).getDid();
                            String ipAddress=((XPGWifiDevice)boundDevices.get(index.intValue())).getIPAddress();
                            String macAddress=((XPGWifiDevice)boundDevices.get(index.intValue())).getMacAddress();
                            String passCode=((XPGWifiDevice)boundDevices.get(index.intValue())).getPasscode();
                            String productKey=((XPGWifiDevice)boundDevices.get(index.intValue())).getProductKey();
                            String productName=((XPGWifiDevice)boundDevices.get(index.intValue())).getProductName();
                            String remark=((XPGWifiDevice)boundDevices.get(index.intValue())).getRemark();
                            Log.i("asd==",deviceDid);
                            insertDevice(deviceType,deviceDid,ipAddress,macAddress,passCode,productKey,productName,remark,dbh);
                        }
                        // A new helper is opened and closed for each row.
                        dbh.close();
                    }
                    finish();
                    // Refreshes the adapter that GroupFragment holds in a static field.
                    GroupFragment.groupAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.is_select_lv:
                // allSelected tells whether every device is selected: a tap then clears the
                // selection, otherwise it selects all.
                if (allSelected) {
                    selectIcon.setImageResource(R.drawable.icon_select);
                    if (selectedIds != null) {
                        selectedIds.clear();
                    }
                    selectAll(false);
                    allSelected = false;

                } else {
                    selectIcon.setImageResource(R.drawable.icon_selected);
                    selectAll(true);
                    allSelected = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_choose_device);
        registerConnectionReceiver();
        // initViews must run before bindListeners, since the listeners attach to views found
        // there.
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerConnectionReceiver call in onCreate.
        unregisterConnectionReceiver();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Flips the row's enabled flag and its membership in selectedIds, then updates the icon.
        // Turning a row off always shows unselected, and turning one on shows selected only if
        // every row is now on.
        Scene item = (Scene) items.get(position);
        if (item.isEnabled()) {
            selectedIds.remove(item.getTitle());
            ((Scene) items.get(position)).setEnabled(false);
            updateSelectIcon(false);
        } else {
            selectedIds.add(item.getTitle());
            ((Scene) items.get(position)).setEnabled(true);
            updateSelectIcon(true);
        }
        deviceAdapter.notifyDataSetChanged();
    }
}
