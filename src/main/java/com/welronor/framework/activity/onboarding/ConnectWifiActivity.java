/*
 * Collects the Wi-Fi network and password for device onboarding. It shows the current SSID, opens
 * the system Wi-Fi settings on request, toggles password visibility, and on "next" passes the
 * SSID, password, visibility flag and device type to DeviceStatusActivity. The SSID is refreshed
 * in onResume from NetworkUtils, and that refresh posts CHANGE_WIFI to ConnectWifiHandler. A
 * ConnectChangeReceiver for connectivity changes is registered in onResume and unregistered in
 * onPause, so it listens only while the screen is in front.
 */
package com.welronor.framework.activity.onboarding;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welronor.framework.utils.NetworkUtils;
import com.common.ui.toast.ToastUtils;
import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.utils.StringUtils;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.light.R;

public class ConnectWifiActivity extends BaseActivity implements
		View.OnClickListener {

	enum handler_key {
		/**
		 * Its ordinal, 0, is the message code posted to the handler.
		 */
		CHANGE_WIFI;
		private handler_key() {
		}
	}

	private TextView titleCancelView;
	TextView ssidView;
	private TextView changeWifiView;
	private EditText passwordEdit;
	private ImageView showHideView;
	private Button nextButton;
	String  ssid;
	private String password;
	/**
	 * Sent on as "isSsidHiddenStr". It holds "YES" while the password is shown and "NO" while it
	 * is masked, and only the eye button changes it.
	 */
	private String passwordVisibility = "NO";
	private boolean passwordHidden = true;
	private ConnectChangeReceiver connectReceiver = new ConnectChangeReceiver(this);
	private int deviceType;

	private void initViews() {
		titleCancelView = (TextView) findViewById(R.id.tv_wifi_setting_cancle);
		titleCancelView.setTypeface(TypefaceHolder.typeface);
		((TextView) findViewById(R.id.tv_wifi_setting_title)).setTypeface(TypefaceHolder.typeface);
		((TextView) findViewById(R.id.tv_current_wifi_name)).setTypeface(TypefaceHolder.typeface);
		ssidView = (TextView) findViewById(R.id.tv_ssid_name);
		ssidView.setTypeface(TypefaceHolder.typeface);
		changeWifiView = (TextView) findViewById(R.id.tv_change_wifi_name);
		changeWifiView.setTypeface(TypefaceHolder.typeface);
		passwordEdit = (EditText) findViewById(R.id.et_wifi_pwd);
		passwordEdit.setTypeface(TypefaceHolder.typeface);
		showHideView = (ImageView) findViewById(R.id.wifi_show_hide);
		nextButton = (Button) findViewById(R.id.rl_next_step);
	}

	private void initListeners() {
		// The device type defaults to 5 when the "devicetype" extra is absent and is passed on as
		// "flag".
		deviceType = getIntent().getIntExtra("devicetype", 5);
		titleCancelView.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		changeWifiView.setOnClickListener(this);
		showHideView.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect_wifi);
		registerConnectionReceiver();
		initViews();
		initListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerConnectionReceiver call in onCreate.
		unregisterConnectionReceiver();
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.tv_wifi_setting_cancle:
			finish();
			break;
		case R.id.tv_change_wifi_name:
			// startActivity returns at once, so loadCurrentSsid reads the network that is
			// connected now. onResume reads the SSID again when the user comes back from settings.
			startActivity(new Intent("android.settings.WIFI_SETTINGS"));
			loadCurrentSsid();
			break;
		case R.id.wifi_show_hide:
			if (this.passwordHidden) {
				passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				showHideView.setBackgroundResource(R.drawable.icon_eye_green);
				passwordVisibility = "YES";
			} else {
				passwordEdit.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				showHideView.setBackgroundResource(R.drawable.icon_eye_grey);
				passwordVisibility = "NO";
			}
			// The flag flips after both branches, so each tap alternates between shown and masked.
			this.passwordHidden = !passwordHidden;
			passwordEdit.postInvalidate();
			CharSequence text = passwordEdit.getText();
			if ((text instanceof Spannable)) {
				// Puts the cursor back at the end of the text after the transformation changes, so
				// typing continues there.
				Selection.setSelection((Spannable) text, text.length());
			}
			break;
		case R.id.rl_next_step:
			intent = new Intent(this, DeviceStatusActivity.class);
			intent.putExtra("ssid",ssid);
			// The password is trimmed. A blank one only shows a toast and keeps this screen, even
			// though the SSID extra is already set on the unused intent.
			password = this.passwordEdit.getText().toString().trim();
			Log.i("asd","ssidPwd"+"****");
			if (StringUtils.isBlank(password)) {
				ToastUtils.showToast(this,getResources().getString(R.string.input_wifi_pwd));
			}else{
				intent.putExtra("ssidPsw", password);
				intent.putExtra("isSsidHiddenStr", passwordVisibility);
				intent.putExtra("flag", deviceType);
				startActivity(intent);
				finish();
			}
			break;
		}
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void loadCurrentSsid() {
		WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo != null) {
			// getSSID returns the name as the platform reports it, often wrapped in double quotes;
			// it is stored without stripping them.
			setSsid(wifiInfo.getSSID());
		} else {
			setSsid(null);
		}
	}

	/**
	 * Initialised as a field so that it exists before onResume posts CHANGE_WIFI.
	 */
	Handler handler = new ConnectWifiHandler(this);

	@Override
	protected void onPause() {
		super.onPause();
		// Undoes the registerReceiver made in onResume, so every resume is matched by exactly one
		// unregister.
		unregisterReceiver(connectReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(connectReceiver, intentFilter);
		// Only a Wi-Fi connection updates ssid and posts the message; otherwise the earlier value
		// stays.
		if (NetworkUtils.isWifiConnected(this)) {
			ssid = NetworkUtils
					.getCurrentSsid(this);
			handler.sendEmptyMessage(handler_key.CHANGE_WIFI
					.ordinal());
		}
	}
}
