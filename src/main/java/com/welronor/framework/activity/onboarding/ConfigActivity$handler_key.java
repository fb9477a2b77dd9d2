package com.welronor.framework.activity.onboarding;

/**
 * Messages are sent as ordinal(), so reordering these constants changes what each message number
 * means to the handler.
 */
enum ConfigActivity$handler_key {
	CONFIG_SUCCESS,
	TICK_TIME,
	CONFIG_FAILED,
	FOUND_FINISH,
	ANIMATION;
	private ConfigActivity$handler_key() {
	}
}
