/*
 * Handles the change-password screen's messages, where msg.what is an ordinal of
 * ChangePswActivity.handler_key. On success it saves the new password and shows the result panel.
 * Success and failure both schedule a CLOSE message one second later, and CLOSE finishes the
 * activity.
 */
package com.welronor.framework.activity.account;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.welronor.light.R;

/**
 * 
 * 更改密码handler
 * 
 */
class ChangePswHandler extends Handler {

	final ChangePswActivity activity;

	ChangePswHandler(ChangePswActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// A what value outside the enum's ordinal range throws ArrayIndexOutOfBoundsException, so
		// senders must use ordinal().
		ChangePswActivity.handler_key key = ChangePswActivity.handler_key.values()[msg.what];
		switch (key) {
		case CLOSE:
			activity.finish();
			break;
		case CHANGE_SUCCESS:
			activity.userSession.savePassword(activity.newPasswordEdit.getText().toString());
			activity.resultText.setText(R.string.change_success);
			activity.resultLayout.setVisibility(View.VISIBLE);
			// 1 sec stay
			activity.handler.sendEmptyMessageDelayed(ChangePswActivity.handler_key.CLOSE.ordinal(), 1000);
			break;
		case CHANGE_FAIL:
			activity.handler.sendEmptyMessageDelayed(ChangePswActivity.handler_key.CLOSE.ordinal(), 1000);
			Toast.makeText(activity, activity.getResources().getString(R.string.change_fail),
					Toast.LENGTH_LONG).show();
			break;
		}
	}
}
