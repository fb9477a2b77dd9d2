/*
 * Backs a grid of scene tiles stored in a static list and appends a trailing "add scene" tile at
 * construction. For each tile, getView sets the icon and label and reloads that group's devices
 * from the groupdevicemapping table. It then copies their ids into the scene's device list, shows
 * the counts, and deletes the group's row from the groups table when it has no devices, except for
 * the first two tiles. It also wires click listeners that receive this adapter. The two query
 * methods filter by the session's user id and close the helper after reading.
 */
package com.welronor.framework.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.database.DatabaseHelper;
import com.welronor.framework.entity.Device;
import com.welronor.framework.entity.GroupEntity;
import com.welronor.framework.control.DeviceController;
import com.welronor.framework.control.UserSession;
import com.welronor.framework.utils.CommonUtils;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.light.R;
import com.landatia.xpgconnect.XPGWifiDevice;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

public class SceneGroupAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Static and public. Each constructor reassigns it to the caller's list, which the constructor
     * then extends with the add tile.
     */
    public static List scenes;
    private UserSession session;
    private DatabaseHelper dbHelper;
    /**
     * 回调
     */
    DeviceController callback;
    private CommonUtils imageUtils = new CommonUtils();

    Context context;
    /**
     * Reused across getView calls: each bind clears it and refills it with the current tile's
     * devices, so it holds only the last bound group.
     */
    List groupDevices;
    /**
     * Holds the popup most recently built by showPopup; each call replaces it.
     */
    PopupWindow popupWindow;

    /**
     * @param loadedScenes 分组列表
     */
    public SceneGroupAdapter(Context pContext, List loadedScenes, DatabaseHelper pDbHelper, DeviceController controlCallback){
        session = new UserSession(pContext);
        context = pContext;
        scenes = loadedScenes;
        dbHelper = pDbHelper;
        callback = controlCallback;
        inflater = LayoutInflater.from(pContext);
        // Mutates the passed list: after construction it is one element longer, with the add tile
        // last.
        addSceneAddItem();
    }


    /**
     * 场景模式添加项
     */
    public void addSceneAddItem() {//添加场景模式添加项
        GroupEntity addScene = new GroupEntity();
        // Gets a fresh random UUID as its id. getView recognises the tile by its name, not its id.
        addScene.setId(UUID.randomUUID() + "");
        addScene.setName(context.getResources().getString(R.string.scenario_add));
        BitmapDrawable drawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.icon_scene_add);
        Bitmap bitmap = drawable.getBitmap();
        addScene.setIcon(bitmap);
        scenes.add(addScene);
    }

    /**
     * 将设备加入到分组设备列表
     *
     * @return 0此设备被加入,1分组中存在这个设备,-1分组或设备ID为空
     */
    int addDeviceToGroup(String pDid, GroupEntity pGroup) {
        Log.i("asd_addDid", "addDidToGroup");
        // Starts at -1 and stays there when the group or did is null.
        int rs = -1;
        if (pGroup != null && pDid != null) {
            List dids = pGroup.getDevices();
            if (dids == null) {
                dids = new ArrayList<String>();
            }
            int didCount = pGroup.getDevices().size();
            // For a non-empty list, a linear scan with equals runs. A match returns 1 and leaves
            // the list unchanged; otherwise the did is appended and 0 is returned. Example: for
            // devices [a, b], did b gives 1, while did c gives 0 and leaves [a, b, c].
            if (didCount > 0) {
                rs = 0;
                for (int ix = 0; ix < didCount; ++ix) {
                    String did1 = (String) dids.get(ix);
                    if (did1.equals(pDid)) {//同分组,同设备ID已经存在,认为重复
                        rs = 1;
                        break;
                    }
                }
                if (rs == 0) {//表明分组设备列表中无该设备ID
                    dids.add(pDid);
                }
            } else {//初始化设备列表(size==0)
                dids.add(pDid);
                rs = 0;
            }
        }
        return rs;
    }

    /**
     * 从数据库中删除分组
     */
    private long deleteGroup(SQLiteDatabase pDB, String pGroupId) {
        // Deletes only rows owned by the current session's user and returns the number of rows
        // removed, 0 when none matched.
        String uid = session.getUid();
        long rs = pDB.delete("groups", "groupId=? AND UID=?", new String[]
                {
                        pGroupId, uid
                });
        return rs;
    }

    /**
     * 查询设备所属的所有分组ID
     */
    HashSet queryGroupDeviceIds(String pDid, HashSet pIds) {
        // A null set is replaced by a new one, and any given set is cleared first, so earlier
        // contents are lost.
        if (pIds == null) {
            pIds = new HashSet<String>();
        }
        pIds.clear();
        // With no helper, the set comes back empty.
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            db.beginTransaction();
            Cursor cursor = db.rawQuery("select * from groupdevicemapping where deviceId=? AND UID=?",
                    new String[]{pDid, session.getUid()});
            db.setTransactionSuccessful();
            db.endTransaction();
            // Each matching mapping row adds its groupId. The set drops duplicates, so a device
            // mapped twice to one group counts once.
            while (cursor.moveToNext()) {
                pIds.add(cursor.getString(cursor.getColumnIndex("groupId")));
            }
            cursor.close();
            // Closes the shared helper after reading, so the next query reopens the database.
            dbHelper.close();
        }

        return pIds;
    }
    /**
     * 查询分组包含的所有设备
     */
    List queryGroupDevices(String pGroupId, List pDids) {
        // Accepts a list to reuse: it is emptied before filling, and a new list is made when it is
        // null.
        if (pDids == null) {
            pDids = new ArrayList<Device>();
        } else {
            pDids.clear();
        }
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            db.beginTransaction();
            Cursor cursor = db.rawQuery("select * from groupdevicemapping where groupId=? AND UID=?", new String[]{pGroupId,
                    session.getUid()});//从db查询分组包含的所有设备
            while (cursor.moveToNext()) {
                String did = cursor.getString(cursor.getColumnIndex("deviceId"));
                // The row's colour, temperature and brightness columns are stored in Device fields
                // with other names: COLOR_RED in ipAddress, COLOR_GREEN in macAddress, COLOR_BLUE
                // in uid, ColorTemp in passcode and Brightness in productKey. Readers of these
                // Device objects must use that mapping.
                String red = cursor.getString(cursor.getColumnIndex("COLOR_RED"));
                String green = cursor.getString(cursor.getColumnIndex("COLOR_GREEN"));
                String blue = cursor.getString(cursor.getColumnIndex("COLOR_BLUE"));
                String passcode = cursor.getString(cursor.getColumnIndex("ColorTemp"));
                String productKey = cursor.getString(cursor.getColumnIndex("Brightness"));
                String isOnLineString = cursor.getString(cursor.getColumnIndex("isSwitchStatus"));
                XPGWifiDevice mDevice = BaseActivity.findDeviceByDid(did);
                Device device = new Device();
                device.setDid(did);
                device.setIpAddress(red);
                device.setMacAddress(green);
                device.setUid(blue);
                device.setPasscode(passcode);
                device.setProductKey(productKey);
                // Boolean.parseBoolean gives true only for "true" in any letter case; null or
                // other text gives false.
                device.setConnected(Boolean.parseBoolean(isOnLineString));
                device.setWifiDevice(mDevice);
                pDids.add(device);
            }
            // The transaction is committed after the cursor has been read, and then the cursor and
            // helper are closed.
            db.setTransactionSuccessful();
            db.endTransaction();
            cursor.close();
            dbHelper.close();
        }
        return pDids;
    }

    /**
     * 更新分组的isOpen字段
     */
    void updateGroupOpenState(String pGroupId, String pIsOpen) {
        // Sets isOpen on every groups row with this groupId, regardless of its user id. The
        // writable database is not closed here.
        ContentValues values = new ContentValues();
        values.put("isOpen", pIsOpen);
        String whereClause = "groupId=?";
        String where[] = {pGroupId};
        SQLiteDatabase writeDB = dbHelper.getWritableDatabase();
        writeDB.update("groups", values, whereClause, where);
    }

    /**
     * 显示Popupwindow效果
     */
    protected void showPopup(String pLayerName, View parent) {
        View popView = inflater.inflate(R.layout.popupwindow_view, null, false);
        // 进行界面设置
        TextView layerName = (TextView) popView.findViewById(R.id.popupwindow_title);
        layerName.setText(pLayerName);
        // The popup is sized to the full display and created focusable, so it covers the screen
        // and takes input.
        Display defaultDisplay = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // 构造popupWindow
        popupWindow = new PopupWindow(popView,defaultDisplay.getWidth(), defaultDisplay.getHeight(), true);

        // 设置弹跳动画
        ObjectAnimator ani = ObjectAnimator.ofFloat(popView, "y", popView.getY(), 50);
        // Bounces the view's y from its current value to 50 over 1500 ms, then runs once more in
        // reverse, 3000 ms in all.
        ani.setDuration(1500);
        ani.setInterpolator(new BounceInterpolator());
        ani.setRepeatCount(1);
        ani.setRepeatMode(ValueAnimator.REVERSE);
        ani.start();
        // Both this animator listener and the touch listener below receive this adapter, which
        // holds popupWindow.
        ani.addListener(new DismissAnimatorListener(this));
        // 显示popupWindow
        popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        popView.setOnTouchListener(new DismissOnTouchListener(this));
    }

    @Override
    public int getCount() {
        // The count includes the add tile appended in the constructor.
        return scenes.size();
    }

    @Override
    public Object getItem(int position) {
        return scenes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View getView(int position, View convertView, ViewGroup parent) {
        final SceneTileHolder holder;
        // On first use of a tile view, every child view is looked up once and kept in a
        // SceneTileHolder stored in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_group_grid_close_item2, null);
            ImageView powerOffIcon = (ImageView) convertView.findViewById(R.id.iv_power_off);
            TextView categoryName = (TextView) convertView.findViewById(R.id.tv_group_category_name);
            categoryName.setTypeface(TypefaceHolder.typeface);
            TextView bindingNumView = (TextView) convertView.findViewById(R.id.binding_num);
            bindingNumView.setTypeface(TypefaceHolder.typeface);
            TextView relationNumView = (TextView) convertView.findViewById(R.id.relation_num);
            relationNumView.setTypeface(TypefaceHolder.typeface);
            LinearLayout controlPad = (LinearLayout) convertView.findViewById(R.id.edit_img_lv);
            LinearLayout bindingView = (LinearLayout) convertView.findViewById(R.id.device_num_lv);
            LinearLayout led_bindingView = (LinearLayout) convertView.findViewById(R.id.device_num_lv2);
            RelativeLayout powerImg = (RelativeLayout) convertView.findViewById(R.id.power_img_rv);
            RelativeLayout editImg = (RelativeLayout) convertView.findViewById(R.id.title_edit_rv);
            LinearLayout adapterView = (LinearLayout) convertView.findViewById(R.id.grid_adapter_view);
            holder = new SceneTileHolder(powerOffIcon, categoryName, controlPad, bindingView,  led_bindingView, bindingNumView, relationNumView, powerImg, editImg, adapterView);
            convertView.setTag(holder);
        } else {
            holder = (SceneTileHolder) convertView.getTag();
        }

        GroupEntity scene = (GroupEntity) scenes.get(position);
        // A selected tile shows its raw icon with the green_green text colour. An unselected tile
        // other than the add tile shows its icon after CommonUtils.toCircleBitmap and then
        // scaleBitmap with 100.
        if (scene.isSelected()) {
            holder.powerOffIcon.setImageBitmap(scene.getIcon());
            holder.categoryName.setTextColor(context.getResources().getColor(R.color.green_green));
        } else {
            holder.categoryName.setTextColor(context.getResources().getColor(R.color.wifi_name));
            if (!scene.getName().equals(context.getResources().getString(R.string.scenario_add))) {
                //公共图片缩放方法
                Bitmap circleBitmap = imageUtils.toCircleBitmap(scene.getIcon());
                Bitmap scaledBitmap = imageUtils.scaleBitmap(circleBitmap, 100);
                holder.powerOffIcon.setImageBitmap(scaledBitmap);
            } else {
                holder.powerOffIcon.setImageBitmap(scene.getIcon());
            }
        }
        // The add tile is recognised by its name matching the scenario_add string, and it hides
        // the device counts and control pad. Every other tile shows them, which resets recycled
        // views.
        if (((GroupEntity) scenes.get(position)).getName().equals(context.getResources().getString(R.string.scenario_add))) {
            holder.bindingView.setVisibility(View.INVISIBLE);
            holder.led_bindingView.setVisibility(View.INVISIBLE);
            holder.controlPad.setVisibility(View.INVISIBLE);
        } else {
            holder.bindingView.setVisibility(View.VISIBLE);
            holder.led_bindingView.setVisibility(View.VISIBLE);
            holder.controlPad.setVisibility(View.VISIBLE);
        }
        // The first two positions get fixed labels in place of their names. With fewer than two
        // tiles, the label text is not set at all, so a recycled view keeps its old text.
        if (scenes.size() >= 2) {
            if (position == 0) {
                holder.categoryName.setText(context.getResources().getString(R.string.returning_mode));
            } else if (position == 1) {
                holder.categoryName.setText(context.getResources().getString(R.string.shake_mode));
            } else {
                holder.categoryName.setText(scene.getName());
            }
        }
        final String groupId = scene.getId();
        if (groupDevices != null && groupDevices.size() > 0) {
            groupDevices.clear();
        }
        // Runs one database query per bound tile, filtered by the session user.
        groupDevices = queryGroupDevices(groupId, groupDevices);
        if (((GroupEntity) scenes.get(position)).getCount() == 0) {
            holder.relationNumView.setText("0");
        } else {
            holder.relationNumView.setText(((GroupEntity) scenes.get(position)).getCount() + "");
        }

        // A group with id "0" always shows 0 devices and is not merged into. For other groups,
        // each loaded device with a non-null did goes through addDeviceToGroup, which appends only
        // ids not already in the scene's list, so repeated binds add no duplicates.
        if (groupDevices.size() > 0 && (!scene.getId().equals("0"))) {
            holder.bindingNumView.setText(groupDevices.size() + "");
            for (int ix = 0; ix < groupDevices.size(); ++ix) {
                Device device = (Device) groupDevices.get(ix);
                String xpgDid = device.getDid();
                Log.i("asd_xpgdid", xpgDid);
                if(xpgDid!=null){
                    addDeviceToGroup(device.getDid(), scene);
                }
            }
        } else {
            holder.bindingNumView.setText("0");
        }

        // 没有设备的分组(前两个固定模式除外)从数据库删除
        if(groupDevices.size() <= 0 && position != 0 && position != 1){
            deleteGroup(dbHelper.getWritableDatabase(), groupId);
        }
        // New listeners are created on each bind, so a recycled view always carries the current
        // scene, id and position.
        holder.powerOffIcon.setOnClickListener(new GroupModeToggleListener(this,scene, groupId,position, holder));
        holder.powerImgView.setOnClickListener(new PopupClickListener(this,position));
        holder.bindingView.setOnClickListener(new GroupDetailsClickListener(this,scene));

        holder.adapterView.setOnClickListener(new SceneAddClickListener(this,scene));
        return convertView;
    }

}
