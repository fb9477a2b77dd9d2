/*
 * Stand-in for the Wi-Fi configuration library (package com.wifi, served by no registry): the
 * task that hands the phone's Wi-Fi credentials to devices waiting to be configured.
 */
package com.wifi;

public interface DeviceHelper {
    /** Sends the credentials; may block, so call it off the UI thread. */
    void execute();
}
