/*
 * Runs on a Timer thread and only posts a TICK_TIME message to uiHandler, so all view changes
 * happen away from the timer thread.
 */
package com.welronor.framework.activity.account;

import java.util.TimerTask;

class RegisterTimerTask extends TimerTask {
	final RegisterActivity activity;

	RegisterTimerTask(RegisterActivity registerActivity) {
		activity = registerActivity;
	}

	@Override
	public void run() {
		activity.uiHandler.sendEmptyMessage(RegisterActivity.handler_key.TICK_TIME
				.ordinal());
	}
}
