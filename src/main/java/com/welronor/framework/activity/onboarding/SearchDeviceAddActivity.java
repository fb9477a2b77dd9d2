/*
 * Lets the user pick a device type, checks that Wi-Fi is connected, and then routes on. Outlets go
 * to the outlet control screen and other types to ConnectWifiActivity; when Wi-Fi is not
 * connected, any type goes to WifiSettingFailedActivity. The chosen type travels as the integer
 * extra "devicetype".
 */
package com.welronor.framework.activity.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welronor.framework.utils.NetworkUtils;
import com.common.ui.toast.ToastUtils;
import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.light.R;
import com.welronor.light.activity.control.OutletControlActivity;

public class SearchDeviceAddActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView backImage;
	private RelativeLayout singleColorLayout, doubleColorLayout,
			moreColorLayout, outletLayout;

	private void initViews() {
		TextView textTitle = (TextView) findViewById(R.id.tv_Device_Type);
		textTitle.setTypeface(TypefaceHolder.typeface);
		TextView textTips = (TextView) findViewById(R.id.tv_tips);
		textTips.setTypeface(TypefaceHolder.typeface);
		TextView textOne = (TextView) findViewById(R.id.tv_single_color_light);
		textOne.setTypeface(TypefaceHolder.typeface);
		TextView textTwo = (TextView) findViewById(R.id.tv_double_color_light);
		textTwo.setTypeface(TypefaceHolder.typeface);
		TextView textThree = (TextView) findViewById(R.id.tv_more_color_light);
		textThree.setTypeface(TypefaceHolder.typeface);
		TextView textFour = (TextView) findViewById(R.id.tv_outlet);
		textFour.setTypeface(TypefaceHolder.typeface);
		backImage = (ImageView) findViewById(R.id.iv_add_device_back);
		singleColorLayout = (RelativeLayout) findViewById(R.id.rl_single_color);
		doubleColorLayout = (RelativeLayout) findViewById(R.id.rl_double_color);
		moreColorLayout = (RelativeLayout) findViewById(R.id.rl_more_color);
		outletLayout = (RelativeLayout) findViewById(R.id.rl_outlet);
	}

	private void bindListeners() {
		backImage.setOnClickListener(this);
		singleColorLayout.setOnClickListener(this);
		doubleColorLayout.setOnClickListener(this);
		moreColorLayout.setOnClickListener(this);
		outletLayout.setOnClickListener(this);
	}

	/**
	 * wifi反馈得到是否连接成功
	 */
	private boolean isWifiConnected() {
		// Returns true only when a network is available and it is Wi-Fi; both failure paths show
		// the same wifi_first toast before returning false.
		boolean flagConn = false;
		if (NetworkUtils.isNetworkAvailable(this)) {
			if (NetworkUtils.isWifiConnected(this)) {
				Log.i("asd_wifi_isconn", "wifi");
				flagConn = true;
			} else {
				ToastUtils.showToast(this, getString(R.string.wifi_first));
				flagConn = false;
			}
		} else {
			ToastUtils.showToast(this, getString(R.string.wifi_first));
			flagConn = false;
		}
		return flagConn;
	}

	@Override
	public void onClick(View v) {
		// The layouts give codes 1, 3 and 4 and back gives 5; a view with no case, such as the
		// single-colour layout, keeps 0 and goes through the Wi-Fi check with that value.
		int devicetype = 0;
		switch (v.getId()) {
		case R.id.iv_add_device_back:
			// finish() only schedules the close, so 5 is set afterwards to skip the routing below.
			finish();
			devicetype = 5;
			break;
		// 可变色灯泡
		case R.id.rl_double_color:
			devicetype = 1;
			break;

		// 多彩灯泡
		case R.id.rl_more_color:
			devicetype = 3;
			break;

		// 插座
		case R.id.rl_outlet:
			devicetype = 4;
			break;
		}

		if (devicetype == 5) {
			return;
		}
		boolean isconn = isWifiConnected();
		Intent intent = new Intent();
		if (isconn) {
			// The outlet screen opens on top without finishing this one, so back returns here; the
			// other paths finish this screen.
			if (devicetype == 4) {
				intent.setClass(this, OutletControlActivity.class);
				startActivity(intent);
			} else {
				intent.putExtra("devicetype", devicetype);
				intent.setClass(this, ConnectWifiActivity.class);
				startActivity(intent);
				finish();
			}

		} else {
			// The type is carried to the failure screen so that it can hand it to
			// ConnectWifiActivity once Wi-Fi is on.
			intent.putExtra("devicetype", devicetype);
			intent.setClass(this, WifiSettingFailedActivity.class);
			startActivity(intent);
			finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_device_add);
		initViews();
		bindListeners();
	}
}
