/*
 * Applies the forgot-password screen's messages, whose what values are handler_key ordinals. Timer
 * ticks count the verify-code button down. TOAST shows a text and closes the progress dialog.
 * CHANGE_SUCCESS finishes the activity.
 */
package com.welronor.framework.activity.account;

import android.os.Handler;
import android.os.Message;

import com.welronor.light.R;
import com.common.ui.toast.ToastUtils;

class ForgetPswHandler extends Handler {

	final ForgetPswActivity activity;

	ForgetPswHandler(ForgetPswActivity host) {
		this.activity = host;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		ForgetPswActivity.handler_key key = ForgetPswActivity.handler_key.values()[msg.what];
		switch (key) {
		case TICK_TIME:
			// 计算倒计时
			activity.progressDialog.dismiss();
			// Each tick subtracts one, and the button shows the remaining count followed by a
			// suffix string, so from 60 the first tick shows 59. Once the count reaches 0 the
			// timer is cancelled and the button is re-enabled and restyled.
			activity.countdownSeconds--;
			if (activity.countdownSeconds <= 0) {
				activity.countdownTimer.cancel();
				activity.getCodeButton.setEnabled(true);
				activity.getCodeButton.setText(R.string.forget_password_get_verifycode);
				activity.getCodeButton.setBackgroundResource(R.drawable.radius_getcode);
				activity.getCodeButton.setTextColor(activity.getResources().getColor(
						R.color.maincolor));
			} else {
				activity.getCodeButton.setTextColor(activity.getResources().getColor(
						R.color.background_input));
				activity.getCodeButton.setText(activity.countdownSeconds
						+ activity.getResources().getString(
								R.string.forget_password_get_verifycode3));
			}
			break;
		case TOAST:
			ToastUtils.showToast(activity, (String) msg.obj);
			activity.progressDialog.cancel();
			break;
		case CHANGE_SUCCESS:
			activity.finish();
			break;
		}
	}
}
