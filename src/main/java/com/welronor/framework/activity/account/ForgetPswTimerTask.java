/*
 * Runs on the Timer's own thread and only posts a TICK_TIME message, leaving view updates to
 * uiHandler.
 */
package com.welronor.framework.activity.account;

import java.util.TimerTask;

class ForgetPswTimerTask extends TimerTask {

	final ForgetPswActivity activity;

	ForgetPswTimerTask(ForgetPswActivity host) {
		this.activity = host;
	}

	@Override
	public void run() {
		activity.uiHandler.sendEmptyMessage(ForgetPswActivity.handler_key.TICK_TIME.ordinal());
	}
}
