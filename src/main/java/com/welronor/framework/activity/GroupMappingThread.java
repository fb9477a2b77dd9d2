/*
 * Reads the groups through handler.activity.loadGroups, then for each entry of
 * BaseActivity.onlineDevices and each group saves a mapping row when the device is bound to the
 * session uid. Its state is all shared: the static device list, and the activity reached through
 * MainHandler.
 */
package com.welronor.framework.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.welronor.framework.entity.GroupEntity;
import com.landatia.xpgconnect.XPGWifiDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps each bound online device into the preset groups, which are recognized by name.
 */
class GroupMappingThread extends Thread {

	final MainHandler handler;

	GroupMappingThread(MainHandler handler) {
		this.handler = handler;
	}

	@Override
	public synchronized void run() {
		// loadGroups is handed this empty list; the returned list is what is walked.
		ArrayList<GroupEntity> arrayList = new ArrayList<GroupEntity>();
		List<GroupEntity> list = handler.activity.loadGroups(arrayList);
		if (BaseActivity.onlineDevices.size() > 0) {
			// Read once, so groups added during the run are not visited.
			int groupSize = list.size();
			for (int count = 0; count < BaseActivity.onlineDevices.size(); count++) {
				String did = BaseActivity.onlineDevices.get(count)
						.getWifiDevice().getDid();
				XPGWifiDevice xpgWifiDevice = BaseActivity.onlineDevices
						.get(count).getWifiDevice();
				// With no groups loaded, the whole run ends at the first device.
				if (groupSize <= 0) {
					// Returning here also skips the GROUPREFRESH broadcast at the end.
					return;
				}
				for (int index = 0; index < groupSize; index++) {
					String groupName = list.get(index).getName();
					String groupId = list.get(index).getId();
					// Each preset group is matched by two names, either of which counts.
					if (groupName.equals("\u56de\u5bb6\u5168\u5f00")||groupName.equals("Home")) {
						// The bind check uses the uid in userSession, so devices not bound to it
						// get no row.
						if (xpgWifiDevice.isBind(handler.activity.userSession.getUid())){
							handler.activity.saveGroupDeviceMapping(groupId, did, "255", "255", "255", "true");
						}

					} else if (groupName.equals("\u6447\u4e00\u6447\u6a21\u5f0f")||groupName.equals("Shake")) {
						if (xpgWifiDevice.isBind(handler.activity.userSession.getUid())){
							// nextInt(255) + 1 gives 1..255 for each channel, so 0 never occurs.
							java.util.Random random = new java.util.Random();
							// A new Random per device, so each device gets its own three values.
							handler.activity.saveGroupDeviceMapping(
									groupId,
									did,
									(random.nextInt(255) + 1) + "",
									(random.nextInt(255) + 1) + "",
									(random.nextInt(255) + 1) + "", "true");
						}
					}
				}
			}
		}
		// The scene grid reloads, so the mapped devices show in its counts.
		LocalBroadcastManager.getInstance(handler.activity).sendBroadcast(new Intent("GROUPREFRESH"));
	}
}
