package com.welronor.framework.activity.onboarding;

/**
 * Sent as ordinal(), so the handler must compare against CHANGE_WIFI.ordinal().
 */
enum ConnectWifiActivity$handler_key {
	CHANGE_WIFI;
	private ConnectWifiActivity$handler_key() {
	}
}
