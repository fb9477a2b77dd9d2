/*
 * Holds a MainActivity reference and checks each incoming intent's action against GETSTATUS. No
 * other action is tested.
 */
package com.welronor.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StatusReceiver extends BroadcastReceiver {

	final MainActivity activity;

	StatusReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("GETSTATUS")) {
		}
	}

}
