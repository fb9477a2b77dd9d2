/*
 * Applies "Scene refresh" broadcasts to the open group, with the "Mark" extra choosing the action.
 * "Revisions" renames the group in the database and the title using the "Name" extra. "Delete"
 * removes the group and its device mappings and closes the screen. Any other mark is ignored.
 */
package com.welronor.framework.activity.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welronor.framework.database.DatabaseHelper;

class GroupRefreshReceiver extends BroadcastReceiver {

	final GroupDetailsActivity activity;

	GroupRefreshReceiver(GroupDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Creates a new DatabaseHelper for each broadcast, separate from the activity's
		// dataHelper.
		DatabaseHelper dataHelper = new DatabaseHelper(activity);
		if (intent.getAction().equals("Scene refresh")) {
			String mark = intent.getStringExtra("Mark");
			String groupName = intent.getStringExtra("Name");
			if (mark.equals("Revisions")) {
				activity.renameGroup(dataHelper.getWritableDatabase(), activity.groupId, groupName);
				activity.titleView.setText(groupName);
			} else if (mark.equals("Delete")) {
				// Both tables are cleared for this groupId before the screen closes.
				activity.deleteGroup(dataHelper.getWritableDatabase(), activity.groupId);
				activity.deleteGroupDevices(dataHelper.getWritableDatabase(), activity.groupId);
				activity.finish();
			}
		}
	}
}
