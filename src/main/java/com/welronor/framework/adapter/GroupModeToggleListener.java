/*
 * Click handler that switches a scene group on or off across its devices; the tile named with the
 * scenario_add string opens SceneIconActivity instead. For a real group it reloads the group's
 * devices through the adapter and sends each one a light state built from fields stored on its
 * Device. It also records the group membership and the open flag of each group the device belongs
 * to. It then flips the item's selection, shows a popup over the tile and broadcasts GROUPREFRESH.
 */
package com.welronor.framework.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import com.app.ui.navigation.ActivityNavigator;
import com.welronor.framework.activity.group.SceneIconActivity;
import com.welronor.framework.entity.Device;
import com.welronor.framework.entity.GroupEntity;
import com.welronor.framework.utils.CommonUtils;
import com.welronor.framework.utils.StringUtils;
import com.welronor.light.R;
import com.landatia.xpgconnect.XPGWifiDevice;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

class GroupModeToggleListener implements View.OnClickListener {
	final GroupEntity item;
	/**
	 * Id of this group: queryGroupDevices uses it to load the devices, and each device's group ids
	 * are compared against it.
	 */
	final String deviceId;
	final int position;
	final SceneTileHolder holder;
	final SceneGroupAdapter adapter;

	GroupModeToggleListener(SceneGroupAdapter paramSceneGroupAdapter,
			GroupEntity paramGroupentity, String paramString, int paramInt,
			SceneTileHolder paramHolder) {
		adapter = paramSceneGroupAdapter;
		item = paramGroupentity;
		deviceId = paramString;
		position = paramInt;
		holder = paramHolder;
	}

	@Override
	public void onClick(View paramView) {
		if (item.getName().equals(
				adapter.context.getResources().getString(
						R.string.scenario_add))) {
			ActivityNavigator
					.getInstance()
					.startActivity(adapter.context,
							SceneIconActivity.class, true,
							null, null, false);
		} else if (!CommonUtils.isFastClick()) {
			// Taps that CommonUtils.isFastClick reports as a rapid repeat do nothing. Each
			// accepted tap queries the group's devices again.
			adapter.groupDevices = adapter.queryGroupDevices(deviceId, adapter.groupDevices);
			Log.i("dbDevices", "" + adapter.groupDevices.size());
			int localInt = adapter.groupDevices.size();
			// With no devices, nothing is sent and the selection stays as it was, but GROUPREFRESH
			// is still broadcast.
			if ((localInt > 0) && (adapter.groupDevices != null)) {
				if (item.isSelected()) {
					// Switch the scene off on every device of the group
					for (int p = 0; p < localInt; p++) {
						XPGWifiDevice localDevice1 = ((Device) adapter.groupDevices.get(p)).getWifiDevice();
						String str1 = ((Device) adapter.groupDevices.get(p)).getDid();
						// A device without an XPGWifiDevice ends the whole click. LOADNOTFOUND is
						// broadcast with this tile's position and that device's did, and the
						// method returns before the selection changes or GROUPREFRESH is sent.
						// Devices earlier in the list have already been sent their state.
						if (localDevice1 == null) {
							Intent localIntent3 = new Intent("LOADNOTFOUND");
							localIntent3.putExtra("position", position);
							localIntent3.putExtra("did", str1);
							LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(localIntent3);
							return;
						}
						// The color components are read from the fields named here and go through
						// Integer.parseInt, so they must hold decimal strings or a
						// NumberFormatException is thrown.
						String red = ((Device) adapter.groupDevices.get(p)).getIpAddress();
						String green = ((Device) adapter.groupDevices.get(p)).getMacAddress();
						String blue = ((Device) adapter.groupDevices.get(p)).getUid();
						String brightness;
						String colorTem;
						// With a non-blank passcode, the passcode supplies the color temperature
						// and the product key the brightness; otherwise brightness 100 and color
						// temperature 127 are used.
						if (!StringUtils.isBlank(((Device) adapter.groupDevices.get(p)).getPasscode())) {
							colorTem = ((Device) adapter.groupDevices.get(p)).getPasscode();
							brightness = ((Device) adapter.groupDevices.get(p)).getProductKey();
						} else {
							brightness = "100";
							colorTem = "127";
						}
						adapter.addDeviceToGroup(localDevice1.getDid(), item);
						if (!StringUtils.isBlank(red)) {
							// The components become an opaque ARGB color, e.g. "255", "128", "0"
							// gives Color.argb(255, 255, 128, 0); false is passed for every device
							// when switching off.
							adapter.callback.sendLightState(localDevice1, false, Color.argb(255, Integer.parseInt(red), Integer.parseInt(green), Integer.parseInt(blue)), Integer.parseInt(brightness), Integer.parseInt(colorTem));
						} else {
							adapter.callback.sendLightState(localDevice1, false, 1003, 100, 127);
						}

						String did = localDevice1.getDid();
						HashSet set1 = new HashSet();
						// Collects the ids of every group this device belongs to; only this
						// group's open state is set to "false", and the other groups are left
						// unchanged.
						Iterator iterator1 = adapter.queryGroupDeviceIds(did, set1).iterator();
						List deviceIds = new ArrayList();
						while (iterator1.hasNext()) {
							deviceIds.add(iterator1.next());
						}
						for (int j = 0; j < deviceIds.size(); j++) {
							if (deviceIds.get(j).equals(deviceId)) {
								adapter.updateGroupOpenState(deviceId, "false");
							}
						}
					}
					item.setSelected(false);
					adapter.notifyDataSetChanged();
					adapter.showPopup(adapter.context.getResources().getString(R.string.close_mode), holder.gridView);
				} else {
					// Switch the scene on and mark the other scenes of each device as closed
					for (int i = 0; i < localInt; i++) {
						XPGWifiDevice localDevice1 = ((Device) adapter.groupDevices.get(i)).getWifiDevice();
						String str1 = ((Device) adapter.groupDevices.get(i)).getDid();
						if (localDevice1 == null) {
							Intent localIntent3 = new Intent("LOADNOTFOUND");
							localIntent3.putExtra("position", position);
							localIntent3.putExtra("did", str1);
							LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(localIntent3);
							return;
						}
						String red = ((Device) adapter.groupDevices.get(i)).getIpAddress();
						String green = ((Device) adapter.groupDevices.get(i)).getMacAddress();
						String blue = ((Device) adapter.groupDevices.get(i)).getUid();
						String brightness;
						String colorTem;
						if (!StringUtils.isBlank(((Device) adapter.groupDevices.get(i)).getPasscode())) {
							colorTem = ((Device) adapter.groupDevices.get(i)).getPasscode();
							brightness = ((Device) adapter.groupDevices.get(i)).getProductKey();
						} else {
							brightness = "100";
							colorTem = "127";
						}
						// When switching on, each device's connection state is passed where the
						// off branch passes false.
						boolean isOnline = ((Device) adapter.groupDevices.get(i)).isConnected();
						adapter.addDeviceToGroup(localDevice1.getDid(), item);
						if (!StringUtils.isBlank(red)) {
							Log.i("instructions", "R: " + red + "G:   " + green + "B:  " + blue + " Brightness:     " + brightness + "ColorTemp:  " + colorTem);
							adapter.callback.sendLightState(localDevice1, isOnline, Color.argb(255, Integer.parseInt(red), Integer.parseInt(green), Integer.parseInt(blue)), Integer.parseInt(brightness), Integer.parseInt(colorTem));
						} else {
							adapter.callback.sendLightState(localDevice1, isOnline, 1003, 100, 127);
						}

						String did = localDevice1.getDid();
						HashSet set1 = new HashSet();
						Iterator iterator1 = adapter.queryGroupDeviceIds(did, set1).iterator();
						List deviceIds = new ArrayList();
						while (iterator1.hasNext()) {
							deviceIds.add(iterator1.next());
						}
						// Opening marks this group "true" and every other group id returned for
						// this device "false".
						for (int j = 0; j < deviceIds.size(); j++) {
							if (deviceIds.get(j).equals(deviceId)) {
								adapter.updateGroupOpenState(deviceId, "true");
							} else {
								adapter.updateGroupOpenState((String) deviceIds.get(j), "false");
							}
						}
					}
					item.setSelected(true);
					adapter.showPopup(adapter.context.getResources().getString(R.string.open_mode), holder.gridView);
				}
			}
			// Not sent for fast clicks, for the add tile, or after a LOADNOTFOUND return.
			Intent localIntent = new Intent("GROUPREFRESH");
			LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(localIntent);
		}
	}
}
