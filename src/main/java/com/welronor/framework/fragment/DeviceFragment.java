/*
 * Shows the user's bound devices in a pull-to-refresh swipe list and keeps it current from several
 * triggers. requestDevices asks deviceApi for the bound devices, and updateDevices, which is
 * static and works on the static adapter and swipeList, pushes device and property lists into the
 * list without needing a fragment reference. Refreshes come from a pull gesture, a 1001 message
 * sent on every resume, a load task posted 3500 ms after the first view is built, and four local
 * broadcast actions. The receiver is registered in onActivityCreated and unregistered in
 * onDestroyView, and the helper listeners and handlers are all given this fragment.
 */
package com.welronor.framework.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.handmark.pulltorefresh.library.SwipeListView;
import com.welronor.framework.adapter.BoundDeviceListAdapter;
import com.welronor.framework.adapter.ListCallback;
import com.welronor.framework.control.DeviceController;
import com.welronor.framework.control.UserSession;
import com.welronor.framework.utils.DialogUtils;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.framework.popup.DroppedPopupWindow;
import com.welronor.light.R;

import java.util.List;

public class DeviceFragment extends Fragment
		implements AdapterView.OnItemClickListener, ListCallback {
	
	/**
	 * Static and set only by the argument constructor; updateDevices and onCreateView dereference
	 * it, so it must be set first.
	 */
	static BoundDeviceListAdapter adapter;
	private DeviceController deviceApi;
	private UserSession user;
	boolean paused = false;
	boolean dialogShown = false;
	private static SwipeListView swipeList;
	PullToRefreshSwipeListView pullRefreshList;
	ProgressDialog progressDialog;
	Handler refreshHandler = new DeviceMessageHandler(this);

	/**
	 * The handler passed to the argument constructor replaces this default one.
	 */
	public Handler messageHandler = new DeviceStatusHandler(this);
	private BroadcastReceiver refreshReceiver;
	private LocalBroadcastManager broadcastManager;
	DroppedPopupWindow popupWindow;
	private TextView tipsText;
	private RelativeLayout addPicLayout;
	private RelativeLayout deviceLayout;
	private View.OnClickListener popupClickListener = new DeviceClickListener(this);

	@SuppressLint("ValidFragment")
	public DeviceFragment(BoundDeviceListAdapter adapter,
			DeviceController deviceApi, UserSession user,
			Handler messageHandler) {
		super();
		this.deviceApi = deviceApi;
		DeviceFragment.adapter = adapter;
		this.user = user;
		this.messageHandler = messageHandler;
	}

	public DeviceFragment() {
		super();
	}

	/**
	 * Request devices from api controller
	 */
	final void requestDevices() {
		// Needs user and deviceApi, which for a recreated fragment exist only after
		// onActivityCreated.
		String uid = user.getUid();
		String token = user.getToken();
		deviceApi.getBoundDevices(uid, token);
	}

	/**
	 * Show popup window
	 */
	final void showPopup() {
		// The popup is created once, on first use, and reused afterwards.
		if (popupWindow == null)
			popupWindow = new DroppedPopupWindow(getActivity(), popupClickListener, 0);
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(cd);
		// Dim the activity window while the popup is shown
		WindowManager.LayoutParams params = getActivity().getWindow()
				.getAttributes();
		// An alpha of 0.40 dims the whole activity window behind the popup.
		params.alpha = 0.40f;
		getActivity().getWindow().setAttributes(params);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(deviceLayout, Gravity.CENTER, 0, 0);
		popupWindow.update();
		popupWindow.setOnDismissListener(new DeviceDismissListener(this));
	}

	/**
	 * Show/hide hints or images
	 * @param listSize
	 */
	void setTipsVisible(int listSize) {
		// Before onCreateView, addPicLayout is null and this does nothing. For example, a size of
		// 3 shows the tips text and hides the add picture, and 0 does the opposite.
		if (addPicLayout != null) {
			if (listSize != 0) {
				tipsText.setVisibility(View.VISIBLE);
				addPicLayout.setVisibility(View.GONE);
			} else {
				tipsText.setVisibility(View.GONE);
				addPicLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Update device
	 * @param devices
	 * @param properties
	 * @param what
	 */
	public static void updateDevices(List devices, List properties, int what) {
		// The new data is always pushed into the adapter. When what is 1 and the list view exists,
		// the adapter is attached to it again before notifying; otherwise only a change
		// notification is sent.
		adapter.refreshDevices(devices, properties);
		if (swipeList != null) {
			if (what == 1) {
				swipeList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				adapter.notifyDataSetChanged();
			}
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_device, container, false);
		// Show tips
		tipsText = (TextView) view.findViewById(R.id.tv_had_add_tips);
		tipsText.setTypeface(TypefaceHolder.typeface);
		addPicLayout = (RelativeLayout) view.findViewById(R.id.device_pic_add);
		deviceLayout = (RelativeLayout) view.findViewById(R.id.device_view);
		// Device list
		pullRefreshList = (PullToRefreshSwipeListView) view
				.findViewById(R.id.pull_refresh_list);
		// Only a pull down from the top of the list starts a refresh.
		pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullRefreshList.setOnRefreshListener(new DeviceRefreshListener(this));
		swipeList = pullRefreshList.getRefreshableView();
		swipeList.setAdapter(adapter);
		// Passes the swipe list's right-view width and this fragment as the ListCallback.
		adapter.setLayoutConfig(swipeList.getRightViewWidth(), this);

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(
				getResources().getString(R.string.updating_please_wait));
		progressDialog.setCancelable(false);
		// While dialogShown is false, each new view shows the progress dialog and schedules
		// DeviceLoadTask after 3500 ms.
		if (!dialogShown) {
			DialogUtils.showDialog(getActivity(), progressDialog);
			new Handler().postDelayed(new DeviceLoadTask(this), 3500);
		}
		return view;
	}
	/**
	 * Register broadcast
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A fragment the system rebuilt through the no-argument constructor has no session yet.
		if (user == null) {
			user = new UserSession(getActivity());
			deviceApi = DeviceController.getInstance(getActivity());
		}
		// The receiver registered here for four actions is unregistered in onDestroyView(), which relies on
		// broadcastManager being set here.
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter filter = new IntentFilter();
		filter.addAction("REFRESH");
		filter.addAction("REFRESHDEVICE");
		filter.addAction("DROPPEDPOPUPWINDOW");
		filter.addAction("PICADD");
		refreshReceiver = new DeviceBroadcastReceiver(this);
		broadcastManager.registerReceiver(refreshReceiver, filter);
	}

	@Override
	public void onResume() {
		Log.i("onResume", "onResume");
		super.onResume();
		Message m = new Message();
		// DeviceMessageHandler receives what 1001 on every resume.
		m.what = 1001;
		refreshHandler.sendMessage(m);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

	}

	@Override
	public void onPause() {
		paused = false;
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		broadcastManager.unregisterReceiver(refreshReceiver);
		super.onDestroyView();
	}

	public enum handler_key {
		REFRESH
	}

}
