/*
 * Shown when Wi-Fi is not connected. One option opens the system Wi-Fi settings. The other
 * rechecks the connection and, if Wi-Fi is up, continues to ConnectWifiActivity with the device
 * type received from the launching intent. Cancel closes the screen.
 */
package com.welronor.framework.activity.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welronor.framework.utils.NetworkUtils;
import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.light.R;

public class WifiSettingFailedActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView cancelText;
	private RelativeLayout settingWifiLayout, connectedGoLayout;
	private int deviceType;

	private void initViews() {
		TextView textTitle = (TextView) findViewById(R.id.tv_wifi_setting_failed_title);
		textTitle.setTypeface(TypefaceHolder.typeface);
		cancelText = (TextView) findViewById(R.id.tv_wifi_setting_failed_cancle);
		cancelText.setTypeface(TypefaceHolder.typeface);

		TextView textTipsStatus = (TextView) findViewById(R.id.tv_wifi_status_tips);
		textTipsStatus.setTypeface(TypefaceHolder.typeface);

		TextView textTipsSetting = (TextView) findViewById(R.id.tv_setting_tips);
		textTipsSetting.setTypeface(TypefaceHolder.typeface);

		TextView textSetting = (TextView) findViewById(R.id.tv_wifi_setting);
		textSetting.setTypeface(TypefaceHolder.typeface);

		TextView textConnected = (TextView) findViewById(R.id.tv_wifi_connected);
		textConnected.setTypeface(TypefaceHolder.typeface);
		settingWifiLayout = (RelativeLayout) findViewById(R.id.rl_setting_wifi);
		connectedGoLayout = (RelativeLayout) findViewById(R.id.rl_connected_go);
	}

	private void bindListeners() {
		settingWifiLayout.setOnClickListener(this);
		connectedGoLayout.setOnClickListener(this);
		cancelText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_wifi_setting_failed_cancle:
			finish();
			break;

		// 设置Wifi
		case R.id.rl_setting_wifi:
			// The settings screen opens on top of this one, so returning from it lands back here,
			// where the user can tap continue.
			startActivity(new Intent(
					android.provider.Settings.ACTION_WIFI_SETTINGS));
			break;

		// 连接完成
		case R.id.rl_connected_go:

			// With no available network, or with a connection that is not Wi-Fi, both branches
			// reopen Wi-Fi settings instead of going on; none of these paths finish this screen,
			// so it stays in the back stack.
			if (NetworkUtils.isNetworkAvailable(this)) {
				if (NetworkUtils.isWifiConnected(this)) {
					Log.i("asd_wifi_isconn", "wifi");
					startActivity(new Intent(this, ConnectWifiActivity.class).putExtra("devicetype", deviceType));
				} else {
					startActivity(new Intent("android.settings.WIFI_SETTINGS"));
				}
			} else {
				startActivity(new Intent("android.settings.WIFI_SETTINGS"));
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_setting_failed);
		initViews();
		bindListeners();
		Intent intent = getIntent();
		// Defaults to 0 when the extra is missing and is passed on unchanged.
		deviceType = intent.getIntExtra("devicetype", 0);
	}
}
