/*
 * On every timer tick, on the Timer's background thread, asks the SDK for the user's bound devices
 * with the session uid and token, then counts configProgress down by one.
 */
package com.welronor.framework.activity.onboarding;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
	final ConfigActivity configActivity;

	CountdownTask(ConfigActivity activity) {
		this.configActivity = activity;
	}

	@Override
	public void run() {

		configActivity.wifiSdk.getBoundDevices(
				configActivity.userSession.getUid(),
				configActivity.userSession.getToken());

		configActivity.configProgress--;

	}
}
