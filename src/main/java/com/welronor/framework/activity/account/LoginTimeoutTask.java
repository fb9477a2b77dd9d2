/*
 * Single-shot timeout task for LoginActivity's login attempt; it holds the activity only to reach
 * its handler.
 */
package com.welronor.framework.activity.account;

import java.util.TimerTask;

class LoginTimeoutTask extends TimerTask {
	final LoginActivity activity;

	LoginTimeoutTask(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	@Override
	public void run() {
		// Runs on the Timer thread, so it only posts a message to the UI handler.
		activity.handler.sendEmptyMessage(LoginActivity.handler_key.LOGIN_TIMEOUT.ordinal());
	}
}
