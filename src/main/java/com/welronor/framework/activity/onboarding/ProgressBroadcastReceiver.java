package com.welronor.framework.activity.onboarding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//配网进度广播
class ProgressBroadcastReceiver extends BroadcastReceiver {
	final ConfigActivity configActivity;

	ProgressBroadcastReceiver(ConfigActivity activity) {
		this.configActivity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Both actions are handed to the handler as messages; any other action is ignored.
		if (intent.getAction().equals("COLORARCPROGRESSBAREND")) {

			// The dialog closes before TICK_TIME shows the result dialog.
			configActivity.progressDialog.cancel();
			configActivity.handler
			.sendEmptyMessage(ConfigActivity.handler_key.TICK_TIME
					.ordinal());

		} else if (intent.getAction().equals("COLORARCPROGRESSBARANIMATION")) {//绘制彩灯动画
			
			configActivity.handler.sendEmptyMessage(ConfigActivity.handler_key.ANIMATION
					.ordinal());
			
		}
	}

}
