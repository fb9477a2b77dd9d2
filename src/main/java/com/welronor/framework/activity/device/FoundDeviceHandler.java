/*
 * Applies the device screen's messages on the handler's thread. FOUND_FINISH rebuilds the
 * activity's unboundDevices from discoveredList, keeping only LAN devices not bound to the current
 * uid. It then shows or hides the list and closes the progress dialog. Both bind outcomes start
 * another refresh, and a failure also shows a toast.
 */
package com.welronor.framework.activity.device;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.common.ui.toast.ToastUtils;
import com.welronor.light.R;
import com.landatia.xpgconnect.XPGWifiDevice;

class FoundDeviceHandler extends Handler{
	final FoundDeviceActivity activity;
	FoundDeviceHandler(FoundDeviceActivity foundDeviceActivity) {
		activity = foundDeviceActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		FoundDeviceActivity.handler_key key = FoundDeviceActivity.handler_key.values()[msg.what];
		switch (key) {
		case FOUND_FINISH:
			Log.i("asd_finish", "" + FoundDeviceActivity.deviceList.size());
			if (activity.unboundDevices.size() > 0)
				activity.unboundDevices.clear();
			// Visibility follows discoveredList, not the filtered list. If three devices are found
			// and all are bound, the list stays visible but empty.
			if (activity.discoveredList.size() > 0) {
				for (Object item : activity.discoveredList) {
					XPGWifiDevice device = (XPGWifiDevice) item;
					Log.i(
							"asd_finish11",
							device.isBind(activity.userSession.getUid()) + "isLAN: "
									+ device.isLAN());
					// A device that is off the LAN is skipped, and so is a LAN device already
					// bound to this uid. Only an unbound LAN device is added.
					if (!device.isLAN()
							|| device.isBind(activity.userSession.getUid()))
						continue;
					activity.unboundDevices.add(device);
					Log.i("asd_found_finist",
							"" + activity.unboundDevices.size());
				}

				// View.GONE below hides the list when nothing was discovered.
				activity.deviceListView.setVisibility(View.VISIBLE);
				activity.deviceAdapter.notifyDataSetChanged();
			} else {
				activity.deviceListView.setVisibility(View.GONE);
			}
			// The dialog is cancelled in both branches, whether or not anything was found.
			activity.progressDialog.cancel();
			break;

		case BIND_SUCCESS:
			activity.refreshDevices();
			break;

		case BIND_FAILED:
			activity.refreshDevices();
			ToastUtils.showToast(
					activity,
					activity.getResources().getString(R.string.bind_failed));
			break;
		}
	}
}
