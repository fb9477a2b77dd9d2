/*
 * Runs the Wi-Fi provisioning off the main thread. doInBackground unpacks the ssid, bssid,
 * password and hidden-network flag, hands them to a WifiConfigurator kept on ConfigActivity, and
 * runs it. Progress updates only reach the base class.
 */
package com.welronor.framework.activity.onboarding;

import android.os.AsyncTask;
import android.util.Log;

import com.wifi.WifiConfigurator;

class WifiConfigTask extends AsyncTask<String, Void, Void> {
	final ConfigActivity configActivity;

	WifiConfigTask(ConfigActivity activity) {
		this.configActivity = activity;
	}

	protected Void configureDevice(String... params) {
		// Callers must pass at least four strings in this order; fewer throws
		// ArrayIndexOutOfBoundsException.
		String strSsid = params[0];
		String strBssid = params[1];
		String strPassword = params[2];
		String strIsSsidHiddenStr = params[3];
		// Only the exact, case-sensitive string "YES" marks the network as hidden.
		boolean bIsSsidHidden = strIsSsidHiddenStr.equals("YES");

		// the password itself is never written to the log
		Log.i("asd_async", "strSsid = :" + strSsid
				+ ", strBssid = :" + strBssid
				+ ", strPassword = :***"
				+ ", isSsidHiddenStr = :" + strIsSsidHiddenStr);

		// The configurator is built only once; later runs reuse it with the values from the first
		// run and ignore the new parameters.
		if (configActivity.deviceHelper == null) {
			configActivity.deviceHelper = new WifiConfigurator(strSsid, strBssid,
					strPassword, bIsSsidHidden, configActivity);
		}

		configActivity.deviceHelper.execute();
		return null;
	}

	protected void reportProgress(Void... values) {
		super.onProgressUpdate(values);

	}

	@Override
	protected void onProgressUpdate(Void... values) {
		reportProgress(values);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(String... params) {
		return configureDevice(params);
	}

}
