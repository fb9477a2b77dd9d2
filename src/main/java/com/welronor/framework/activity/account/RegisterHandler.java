/*
 * Drives the registration screen from messages, using the activity's countdownSeconds,
 * countdownTimer, getCodeText and progressDialog fields. RegisterTimerTask posts TICK_TIME, which
 * counts down and redraws the get-code button. REG_SUCCESS closes the dialog and opens
 * MainActivity with an isRegister flag. TOAST shows server text and then picks an error toast. The
 * switch has no default branch, so a key with no case is ignored.
 */
package com.welronor.framework.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.common.ui.toast.ToastUtils;
import com.welronor.framework.activity.MainActivity;
import com.welronor.light.R;

class RegisterHandler extends Handler {
	final RegisterActivity activity;

	RegisterHandler(RegisterActivity registerActivity) {
		activity = registerActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		RegisterActivity.handler_key key = RegisterActivity.handler_key.values()[msg.what];
		switch (key) {
		case TICK_TIME:
			// The count drops before the check. Starting from 60, the first tick shows 59, and the
			// tick that reaches 0 cancels the timer and restores the button.
			activity.countdownSeconds--;
			if (activity.countdownSeconds <= 0) {
				activity.countdownTimer.cancel();
				activity.getCodeText.setEnabled(true);
				activity.getCodeText.setText(activity
						.getResources().getString(
								R.string.forget_password_get_verifycode));
				activity.getCodeText.setBackgroundResource(R.drawable.radius_getcode);
				activity.getCodeText.setTextColor(activity.getResources()
						.getColor(R.color.maincolor));
			} else {
				// While counting, the button shows the remaining seconds followed by the
				// verifycode3 string, in the input background colour.
				activity.getCodeText.setTextColor(activity
						.getResources().getColor(R.color.background_input));
				activity.getCodeText.setText(activity.countdownSeconds
						+ activity.getResources().getString(
								R.string.forget_password_get_verifycode3));
			}
			break;
		case REG_SUCCESS:
			// msg.obj must be a String here, because the cast fails on any other type.
			ToastUtils.showToast(activity, (String) msg.obj);
			// 将isRegister参数传到MainActivity中
			activity.progressDialog.cancel();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isRegister", true);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(activity, MainActivity.class);
			activity.startActivity(intent);
			// Finishing removes the registration screen, so back from MainActivity does not return
			// to it.
			activity.finish();
			break;
		case TOAST:
			// The raw text is always shown first, so a failure gives two toasts: the server text,
			// then the localized error chosen below.
			ToastUtils.showToast(activity, (String) msg.obj);
			// The code-sent notice gets no error toast. An exact match on this message text picks
			// the duplicate-email error; any other text gets the generic error.
			if (msg.obj.equals(activity.getResources().getString(R.string.send_success))) {
				// 验证码已发送
			} else if (msg.obj.equals("Email already exist")) {
				ToastUtils.showToast(activity,
						activity.getResources().getString(R.string.register_error2));
			} else {
				ToastUtils.showToast(activity,
						activity.getResources().getString(R.string.register_error));
			}
			// The dialog is cancelled for every TOAST message, including the code-sent notice.
			activity.progressDialog.cancel();
			break;
		}
	}
}
