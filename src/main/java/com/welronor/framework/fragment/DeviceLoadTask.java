package com.welronor.framework.fragment;

import com.welronor.framework.utils.DialogUtils;

/**
 * Runnable that dismisses the device fragment's progress dialog and then marks that fragment's
 * dialogShown flag true.
 */
class DeviceLoadTask implements Runnable {
    final DeviceFragment owner;

    DeviceLoadTask(DeviceFragment deviceFragment) {
        this.owner = deviceFragment;
    }

    @Override
    public void run() {
        DialogUtils.dismissDialog(owner.getActivity(), owner.progressDialog);
        owner.dialogShown = true;
    }

}
