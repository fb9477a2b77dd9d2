/*
 * Shows one group's devices, read from the local database, and lets the user power them all on or
 * off, open a device, edit the membership or open settings. It also reacts to rename and delete
 * broadcasts. onCreate reads the group extras, builds the views and loads the list, and onResume
 * reloads the list every time the screen returns. The helper classes in this package share the
 * package-private fields and call back into loadGroupDevices, showOptionsPopup and the database
 * methods.
 */
package com.welronor.framework.activity.group;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.adapter.DeviceAdapter;
import com.welronor.framework.popup.DroppedPopupWindow;
import com.welronor.framework.entity.Device;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.framework.widget.DevicePopupMenu;
import com.welronor.light.R;
import com.landatia.xpgconnect.XPGWifiDevice;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailsActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ImageView settingsButton;
	RelativeLayout popupAnchor;

	/**
	 * Power state for the whole group. It is seeded from the "isOpen" extra, flipped by the power
	 * button, and decides the button icon.
	 */
	private boolean isOpen;

	ListView deviceListView;

	private ImageView backButton;
	TextView titleView;
	private ImageView powerButton;

	DroppedPopupWindow optionsPopup; // 弹框

	DeviceAdapter deviceAdapter;
	/**
	 * Device wrappers from loadGroupDevices; every reload replaces the whole list rather than
	 * editing it in place.
	 */
	List devices;

	private String groupName;
	String groupId;
	private RelativeLayout addOrDeleteLayout;
	private TextView addOrDeleteView;
	/**
	 * Device ids from the latest load, sent to the membership screen as "didlist"; each
	 * loadGroupDevices call clears and refills it.
	 */
	private ArrayList deviceIds;
	/**
	 * These are field initializers, so both objects exist before onCreate registers or hands them
	 * out.
	 */
	private BroadcastReceiver refreshReceiver = new GroupRefreshReceiver(this);
	private View.OnClickListener popupClickListener = new GroupPopupClickListener(this);

	/**
	 * delete Group
	 */
	long deleteGroup(SQLiteDatabase db, String targetGroupId) {
		// Removes the group's row from "groups" and returns the number of rows deleted. The
		// group's mapping rows are removed separately by deleteGroupDevices.
		String[] whereArgs = new String[] { targetGroupId };
		return db.delete("groups", "groupId=?", whereArgs);
	}

	/**
	 * Writes the new name into the "groups" row whose groupId matches; the row count from update
	 * is discarded.
	 */
	void renameGroup(SQLiteDatabase db, String targetGroupId, String targetGroupName) {
		ContentValues values = new ContentValues();
		values.put("groupName", targetGroupName);
		String where = "groupId=?";
		String[] whereValue = { targetGroupId };
		db.update("groups", values, where, whereValue);
	}

	/**
	 * Matches only groupId, so it removes the group's mappings for every UID; returns the number
	 * of rows deleted.
	 */
	long deleteGroupDevices(SQLiteDatabase db, String targetGroupId) {
		String[] whereArgs = new String[] { targetGroupId };
		return db.delete("groupdevicemapping", "groupId=?", whereArgs);
	}

	/**
	 * Reads the group's device ids for the current user, matching both groupId and UID. Each id is
	 * recorded in deviceIds and wrapped in a Device paired with the wifi device from
	 * findDeviceByDid. If dataHelper is null, the result is empty and deviceIds is left empty.
	 */
	final List loadGroupDevices(String targetGroupId) {
		List resultList = new ArrayList();

		if (deviceIds == null)
			deviceIds = new ArrayList();
		else
			deviceIds.clear();

		if (dataHelper != null) {
			SQLiteDatabase db = dataHelper.getReadableDatabase();

			db.beginTransaction();
			String sql = "select * from groupdevicemapping where groupId=? AND UID=?";
			Cursor cursor = db.rawQuery(sql, new String[] { targetGroupId, userSession.getUid() });
			db.setTransactionSuccessful();
			db.endTransaction();
			// Rows are taken in query order; for example, two mapping rows give two Device entries
			// and two ids.
			while (cursor.moveToNext()) {
				String did = cursor.getString(cursor.getColumnIndex("deviceId"));
				deviceIds.add(did);
				XPGWifiDevice xpgWifiDevice = findDeviceByDid(did);
				Device wrapperDevice = new Device();
				wrapperDevice.setDid(did);
				wrapperDevice.setWifiDevice(xpgWifiDevice);
				resultList.add(wrapperDevice);
			}
			cursor.close();
			dataHelper.close();
		}

		return resultList;
	}

	private void initViews() {

		// Loaded before the views are bound because the adapter below is built from this list.
		devices = loadGroupDevices(groupId);

		backButton = (ImageView) findViewById(R.id.iv_details_back);
		powerButton = (ImageView) findViewById(R.id.iv_power);
		settingsButton = (ImageView) findViewById(R.id.iv_set);
		addOrDeleteView = (TextView) findViewById(R.id.tv_add_or_delete);
		addOrDeleteView.setTypeface(TypefaceHolder.typeface);
		titleView = (TextView) findViewById(R.id.tv_details_title);
		titleView.setTypeface(TypefaceHolder.typeface);
		titleView.setText(groupName);
		deviceListView = (ListView) findViewById(R.id.lv_which_dev);

		addOrDeleteLayout = (RelativeLayout) findViewById(R.id.rl_add_or_del);
		popupAnchor = (RelativeLayout) findViewById(R.id.group_details_add_or_delete);

		// The icon reflects isOpen as received, not a state read from the devices.
		if (isOpen) {
			powerButton.setImageResource(R.drawable.icon_close_pressed_green);
		} else {
			powerButton.setImageResource(R.drawable.icon_close_nopress_grey);
		}
		deviceAdapter = new DeviceAdapter(this, devices);
		deviceListView.setAdapter(deviceAdapter);

		setScrollListener();
		deviceListView.setOnItemClickListener(new DeviceItemClickListener(this));

		settingsButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		powerButton.setOnClickListener(this);
		addOrDeleteLayout.setOnClickListener(this);
	}

	private void setScrollListener() {
		deviceListView.setOnScrollListener(new DeviceListScrollListener(this));
	}

	final void showOptionsPopup() {
		// The popup is created once and reused; popupClickListener handles its buttons.
		if (null == optionsPopup) {
			optionsPopup = new DroppedPopupWindow(this, popupClickListener, 0);
		}
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		optionsPopup.setBackgroundDrawable(dw);// 设置弹出窗体的背景
		// 设置当前activity背景图片透明度
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		optionsPopup.setOutsideTouchable(true); // 设置popwindow外层是否可以点击
		optionsPopup.setFocusable(true);
		optionsPopup.showAtLocation(popupAnchor, Gravity.CENTER, 0, 0);
		optionsPopup.update();
		optionsPopup.setOnDismissListener(new GroupPopupDismissListener(this));
	}

	/**
	 * Listens for "Scene refresh" broadcasts, which GroupRefreshReceiver handles; registered in
	 * onCreate and unregistered in onDestroy.
	 */
	public void registerRefreshReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("Scene refresh");
		registerReceiver(refreshReceiver, filter);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_set:
			// currentDevice is whatever the last list tap stored.
			DevicePopupMenu popupMenu = new DevicePopupMenu(GroupDetailsActivity.this, wifiSdk,
					userSession, currentDevice, titleView, 0);
			popupMenu.showPopup(v);
			break;
		case R.id.iv_details_back:
			finish();
			break;
		case R.id.rl_add_or_del:
			// Passes the name, the id under the key "grid" and the ids from the latest load.
			Intent intent = new Intent(GroupDetailsActivity.this, GroupChooseDeviceActivity.class);
			intent.putExtra("groupName", groupName);
			intent.putExtra("grid", groupId);
			intent.putExtra("didlist", deviceIds);
			startActivity(intent);
			break;

		case R.id.iv_power:
			// In an empty group the press does nothing, so isOpen and the icon stay unchanged.
			if (devices.size() > 0) {
				if (!isOpen) {
					// Sends power-on to every entry that has a wifi device. The icon and flag are
					// set inside the loop, so after any non-empty list isOpen ends up true.
					for (int i = 0; i < devices.size(); i++) {
						XPGWifiDevice wifiDevice = ((Device) devices.get(i)).getWifiDevice();

						if (wifiDevice != null)
							wifiSdk.setPower(wifiDevice, true);
						powerButton.setImageResource(R.drawable.icon_close_pressed_green);
						isOpen = true;
					}
				} else {
					// Mirrors the branch above and switches every attached device off.
					for (int i = 0; i < devices.size(); i++) {
						XPGWifiDevice wifiDevice = ((Device) devices.get(i)).getWifiDevice();

						if (wifiDevice != null)
							wifiSdk.setPower(wifiDevice, false);
						powerButton.setImageResource(R.drawable.icon_close_nopress_grey);
						isOpen = false;
					}
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_details);
		registerConnectionReceiver();

		Intent intent = getIntent();
		// The incoming keys are lower-case "groupid" and "groupname", unlike the "grid" and
		// "groupName" keys sent to GroupChooseDeviceActivity.
		groupId = intent.getStringExtra("groupid");
		groupName = intent.getStringExtra("groupname");
		isOpen = intent.getBooleanExtra("isOpen", false);
		
		// initViews needs groupId and isOpen set first, because it loads devices by id and chooses
		// the power icon.
		initViews();
		registerRefreshReceiver();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerRefreshReceiver in onCreate.
		unregisterReceiver(refreshReceiver);
		unregisterConnectionReceiver();
	}

	@Override
	public void onResume() {
		// Reloads on every resume so membership changes made in GroupChooseDeviceActivity appear;
		// on first start this repeats the load initViews just did.
		devices = loadGroupDevices(groupId);
		deviceAdapter = new DeviceAdapter(GroupDetailsActivity.this, devices);
		deviceListView.setAdapter(deviceAdapter);
		super.onResume();
	}
}
