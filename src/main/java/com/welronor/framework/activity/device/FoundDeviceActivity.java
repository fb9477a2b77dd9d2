/*
 * Lists LAN devices not yet bound to the current user and binds one when it is tapped. Each resume
 * shows a progress dialog and calls refreshDevices, which asks wifiSdk for devices and queues
 * FOUND_FINISH five seconds later. The SDK list callback stores a non-empty result in
 * discoveredList and posts FOUND_FINISH at once. FoundDeviceHandler then filters that list into
 * unboundDevices, the list the adapter shows. Bind results go to the handler as BIND_SUCCESS or
 * BIND_FAILED, and both trigger another refresh, as pull-to-refresh does after a delay.
 */
package com.welronor.framework.activity.device;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.adapter.DeviceListAdapter;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.light.R;
import com.landatia.xpgconnect.XPGWifiDevice;

import java.util.ArrayList;
import java.util.List;

public class FoundDeviceActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	/**
	 * Each constant travels as its ordinal in Message.what and is read back with values()[what] in
	 * FoundDeviceHandler.
	 */
	enum handler_key {
		FOUND_FINISH, BIND_SUCCESS, BIND_FAILED;
	}

	// 设备控件定义
	private ImageView backButton;
	private TextView titleView;
	ProgressDialog progressDialog;
	PullToRefreshListView deviceListView;
	DeviceListAdapter deviceAdapter;
	/**
	 * Holds the raw SDK list, replaced whole and never filtered. It starts empty in initViews, so
	 * the handler's size check works before any reply.
	 */
	List discoveredList;
	/**
	 * Holds the filtered subset, and is the same instance the adapter displays.
	 */
	List unboundDevices;
	Handler handler;

	public FoundDeviceActivity() {
		// The handler is built with the activity, so it binds to that thread's Looper, and SDK
		// callbacks reach the views through it.
		handler = new FoundDeviceHandler(this);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		backButton = (ImageView) this.findViewById(R.id.iv_found_device_back);
		titleView = (TextView) this.findViewById(R.id.tv_found_device_title);
		titleView.setTypeface(TypefaceHolder.typeface);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(
				R.string.updating_please_wait));
		progressDialog.setCancelable(false);
		discoveredList = new ArrayList();
		deviceListView = (PullToRefreshListView) findViewById(R.id.found);
		deviceListView.setOnRefreshListener(new RefreshListener(this));
		backButton.setOnClickListener(this);
		deviceListView.setOnItemClickListener(this);
	}

	final void refreshDevices() {
		// If no list callback arrives, the FOUND_FINISH queued 5000 ms later still filters the
		// last list and closes the dialog. If one does arrive, FOUND_FINISH is handled twice.
		wifiSdk.getBoundDevices(userSession.getUid(), userSession.getToken());
		handler.sendEmptyMessageDelayed(
				handler_key.FOUND_FINISH.ordinal(), 5000);
		deviceAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onStatusTwoStrings(int error, String did, String data) {
		// An error code of 0 counts as a successful bind, and every other code counts as failure.
		if (error == 0) {
			Log.i("asd_bind_success", "BIND_SUCCESS");
			handler.sendEmptyMessage(
					handler_key.BIND_SUCCESS.ordinal());
		} else
			handler.sendEmptyMessage(
					handler_key.BIND_FAILED.ordinal());
	}

	@Override
	protected void onStatusList(int error, List list) {
		Log.i("asd_diddiscovered", "didDiscovered");
		// An empty reply keeps the previous list, so the devices already shown stay until a
		// non-empty list replaces them.
		if (list.size() > 0)
			discoveredList = list;
		handler.sendEmptyMessage(
				handler_key.FOUND_FINISH.ordinal());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_found_device_back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_found_device);

		registerConnectionReceiver();
		if (unboundDevices == null)
			unboundDevices = new ArrayList();
		initViews();
		// The adapter shares unboundDevices, so the handler's in-place clear and add show after
		// notifyDataSetChanged.
		deviceAdapter = new DeviceListAdapter(this, unboundDevices);
		deviceListView.setAdapter(deviceAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterConnectionReceiver();
	}

	@Override
	public void onItemClick(AdapterView listview, View view, int index, long id) {
		// The adapter index is the clicked position minus one, which skips the row the
		// pull-to-refresh list places at position 0.
		XPGWifiDevice xpgdevice = deviceAdapter.getDevice(index - 1);
		String did = deviceAdapter.getDeviceId(index - 1);
		Log.i("asd_item_add",
				"uid:" + userSession.getUid() + "did:" + xpgdevice.getDid()
						+ "did:" + did);
		wifiSdk.bindDevice(userSession.getUid(), userSession.getToken(), xpgdevice.getDid(), xpgdevice.getPasscode(), "");
		// BIND_SUCCESS is posted right after the request without waiting, so the list refreshes at
		// once. The bind callback later posts its own result.
		handler.sendEmptyMessage(handler_key.BIND_SUCCESS.ordinal());
		deviceAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The dialog stays up until the handler processes FOUND_FINISH.
		progressDialog.show();
		refreshDevices();
	}
}
