/*
 * Raises the activity's shared stage counter each time a counting animation starts. When that
 * animation ends, it shows the stage as the configured-device count and starts textAnimatorSet,
 * but only while the configured set holds at least that many devices.
 */
package com.welronor.framework.activity.onboarding;

import android.animation.Animator;
import android.widget.TextView;

import com.welronor.light.R;

import java.util.HashSet;

class DeviceCountAnimatorListener implements Animator.AnimatorListener {
	final ConfigActivity configActivity;
	final HashSet configuredDevices;
	final TextView countText;

	DeviceCountAnimatorListener(ConfigActivity activity,
			HashSet configuredDevices, TextView countText) {
		this.configActivity = activity;
		this.configuredDevices = configuredDevices;
		this.countText = countText;
	}

	@Override
	public void onAnimationCancel(Animator arg0) {

	}

	@Override
	public void onAnimationEnd(Animator arg0) {

		// Example: with two devices, a run that starts at stage 0 raises it to 1 and shows 1; once
		// stage reaches 3, nothing is shown.
		if (configuredDevices.size() >= configActivity.stage) {
			countText.setText(configActivity.stage
					+ configActivity.getResources().getString(
							R.string.configured_device));
			configActivity.textAnimatorSet.start();
		}

	}

	@Override
	public void onAnimationRepeat(Animator arg0) {

	}

	@Override
	public void onAnimationStart(Animator arg0) {
		configActivity.stage++;
	}

}
