package com.welronor.framework.fragment;

import com.welronor.framework.utils.DialogUtils;

/**
 * Runnable posted by DeviceBroadcastReceiver 10 seconds after a REFRESHDEVICE broadcast. It
 * dismisses the device fragment's progress dialog and skips the call when that dialog is null.
 */
class DeviceReloadTask implements Runnable {
    final DeviceBroadcastReceiver receiver;

    DeviceReloadTask(DeviceBroadcastReceiver deviceBroadcastReceiver) {
        this.receiver = deviceBroadcastReceiver;
    }

    @Override
    public void run() {
        if (receiver.owner.progressDialog != null) {
            DialogUtils
                    .dismissDialog(receiver.owner.getActivity(),
                            receiver.owner.progressDialog);
        }
    }
}
