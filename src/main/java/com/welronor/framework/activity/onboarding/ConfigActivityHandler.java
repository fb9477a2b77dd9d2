/*
 * Runs on the thread whose looper created the handler. It turns the integer codes posted to
 * ConfigActivity's handler into steps on that activity: showing the result, binding found devices,
 * hiding the success layout and playing the success animation. A timeout can post a follow-up code
 * back to this same handler, so one message may lead to a second one.
 */
package com.welronor.framework.activity.onboarding;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.landatia.xpgconnect.XPGWifiDevice;

class ConfigActivityHandler extends Handler {
	final ConfigActivity configActivity;

	ConfigActivityHandler(ConfigActivity activity) {
		this.configActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// msg.what must be a handler_key ordinal; a value outside the enum's range throws
		// ArrayIndexOutOfBoundsException.
		ConfigActivity.handler_key key = ConfigActivity.handler_key.values()[msg.what];

		switch (key) {

		// 倒计时到了
		case TICK_TIME: {
			configActivity.showResultDialog();
			// With retryCount at 0, 1 or 2, a CONFIG_FAILED message is queued, and that message
			// hides the success layout; from 3 up, only a log line is written.
			if (configActivity.retryCount > 2) {
				Log.i("asd_found_finist",
						"重试 num:" + configActivity.retryCount);
				break;
			} else {
				this.sendEmptyMessage(ConfigActivity.handler_key.CONFIG_FAILED
						.ordinal());
			}
		}

			break;

		case FOUND_FINISH:
			// 寻找完成
			if (configActivity.foundDeviceList.size() > 0) {

				for (XPGWifiDevice device : configActivity.foundDeviceList) {
					Log.i("debug: all", device.getDid());
				}
				Log.i("debug: size", String
						.valueOf(configActivity.foundDeviceList.size()));
				// The list size is recorded before binding, so foundCounts gains one entry per
				// non-empty FOUND_FINISH; an empty list records and binds nothing.
				configActivity.foundCounts
						.add(configActivity.foundDeviceList.size());
				for (int i = 0; i < configActivity.foundDeviceList.size(); i++) {
					XPGWifiDevice device = configActivity.foundDeviceList
							.get(i);
					Log.i("debug:did", device.getDid());
					configActivity.bindDevice(device);
				}

			}

			break;

		case CONFIG_FAILED:
			configActivity.hideSuccessLayout();
			break;

		case ANIMATION:
			configActivity.animateSuccess(configActivity.bindNameView,
					configActivity.bindNameView2,
					configActivity.boundDeviceIds);
			break;

		default:
			break;
		}

	}
}
