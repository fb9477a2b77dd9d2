package com.welronor.framework.fragment;

import com.welronor.framework.utils.DialogUtils;

class DeviceReloadTask implements Runnable {
    final DeviceBroadcastReceiver owner;

    DeviceReloadTask(DeviceBroadcastReceiver deviceBroadcastReceiver) {
        this.owner = deviceBroadcastReceiver;
    }

    @Override
    public void run() {
        // Runs 10 s after REFRESHDEVICE so a shown progress dialog does not stay up. It is skipped
        // when progressDialog is null.
        if (owner.owner.progressDialog != null) {
            DialogUtils
                    .dismissDialog(owner.owner.getActivity(),
                            owner.owner.progressDialog);
        }
    }
}
