package com.welronor.framework.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Started by INITIALIZATION. Runs createDefaultScenes off the handler thread, then asks the scene
 * grid to reload.
 */
class StartupThread extends Thread {

	final MainHandler handler;

	StartupThread(MainHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.activity.createDefaultScenes();
		LocalBroadcastManager.getInstance(handler.activity).sendBroadcast(new Intent("GROUPREFRESHS"));
	}

}
