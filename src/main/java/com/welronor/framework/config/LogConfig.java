/*
 * Sets one shared constant for the SDK log level, at its All value.
 */
package com.welronor.framework.config;

import com.landatia.xpgconnect.XPGWifiSDK.XPGWifiLogLevel;

public class LogConfig {

	public static final XPGWifiLogLevel logLevel = XPGWifiLogLevel.XPGWifiLogLevelAll;

}
