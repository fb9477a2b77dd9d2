/*
 * Provides an asset-copy hook that does no work and never throws, despite declaring IOException.
 */
package com.welronor.framework.utils;

import android.content.Context;

import java.io.IOException;

public class AssetCopier {

    /**
     * Copies the device description assets for the Wi-Fi SDK. The app ships none, so there is
     * nothing to copy.
     */
    public static void copyDevicesAssets(Context context) throws IOException {
    }
}
