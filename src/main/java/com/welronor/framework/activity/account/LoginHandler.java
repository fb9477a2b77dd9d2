/*
 * Turns LoginActivity's login outcome messages into UI changes. The handler reads msg.what as an
 * ordinal of LoginActivity.handler_key. The timeout, failure and success cases each drop any
 * queued LOGIN_TIMEOUT message, show a toast and cancel the activity's loginTimer. Success also
 * opens MainActivity and finishes the login screen.
 */
package com.welronor.framework.activity.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.app.ui.navigation.ActivityNavigator;
import com.welronor.framework.activity.MainActivity;
import com.welronor.light.R;

class LoginHandler extends Handler {
	final LoginActivity activity;

	LoginHandler(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Senders must pass a handler_key ordinal as what, because any other value makes
		// values()[msg.what] throw ArrayIndexOutOfBoundsException.
		LoginActivity.handler_key key = LoginActivity.handler_key.values()[msg.what];
		switch (key) {
		// 登录超时
		case LOGIN_TIMEOUT:
			// Removing the queued timeout here keeps a later LOGIN_TIMEOUT from toasting again
			// after this outcome has been shown.
			activity.handler.removeMessages(LoginActivity.handler_key.LOGIN_TIMEOUT.ordinal());
			Toast.makeText(activity, activity.getResources().getString(R.string.log_timeout),
					Toast.LENGTH_SHORT).show();
			activity.loginTimer.cancel();
			break;
		case LOGIN_FAIL:
			activity.handler.removeMessages(LoginActivity.handler_key.LOGIN_TIMEOUT.ordinal());
			Toast.makeText(
					activity,
					activity.getResources().getString(R.string.login_error),
					Toast.LENGTH_SHORT).show();
			activity.loginTimer.cancel();
			break;
		case LOGIN_SUCCESS:
			activity.handler.removeMessages(LoginActivity.handler_key.LOGIN_TIMEOUT.ordinal());
			Toast.makeText(activity,
					activity.getResources().getString(R.string.log_success),
					Toast.LENGTH_SHORT).show();
			// MainActivity is started from this activity before finish(), so the login screen
			// leaves the back stack.
			ActivityNavigator.getInstance().startActivity(activity,
					MainActivity.class);
			activity.loginTimer.cancel();
			activity.finish();
			break;
		default:
			break;
		}
	}
}
