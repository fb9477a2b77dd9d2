/*
 * At process start, copies device assets and then starts the device SDK and sets its log level and
 * log file.
 */
package com.welronor.framework;

import android.app.Application;

import com.welronor.framework.config.LogConfig;
import com.welronor.framework.utils.AssetCopier;
import com.landatia.xpgconnect.XPGWifiSDK;

import java.io.IOException;

public class XpgApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // A failed asset copy is only printed, so the SDK still starts.
        try {
            AssetCopier.copyDevicesAssets(getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        }
        XPGWifiSDK.sharedInstance().startWithAppID(getApplicationContext(), "YOUR_APP_ID");
        XPGWifiSDK.sharedInstance().setLogLevel(LogConfig.logLevel, "BassApp.log", true);
    }
}
