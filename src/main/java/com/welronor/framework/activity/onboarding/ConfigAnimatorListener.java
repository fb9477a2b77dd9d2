/*
 * Starts the activity's arrowAnimatorSet after the animation it listens to ends; the cancel,
 * repeat and start callbacks do nothing.
 */
package com.welronor.framework.activity.onboarding;

import android.animation.Animator;

class ConfigAnimatorListener implements Animator.AnimatorListener {
	final ConfigActivity configActivity;

	ConfigAnimatorListener(ConfigActivity activity) {
		this.configActivity = activity;
	}

	@Override
	public void onAnimationCancel(Animator arg0) {

	}

	@Override
	public void onAnimationEnd(Animator arg0) {
		// Android also calls onAnimationEnd after a cancel, so a cancelled animation starts the
		// arrow set as well.
		configActivity.arrowAnimatorSet.start();
	}

	@Override
	public void onAnimationRepeat(Animator arg0) {

	}

	@Override
	public void onAnimationStart(Animator arg0) {

	}

}
