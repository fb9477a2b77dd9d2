/*
 * Runs Wi-Fi onboarding of a light or outlet. It reads the SSID, password, hidden flag and device
 * type from the launching intent, takes a multicast lock and starts a WifiConfigTask, while a
 * per-second CountdownTask and an arc progress bar show the wait. Results arrive through
 * base-class callbacks: onDeviceResult posts success or failure to the handler, onStatusTwoStrings
 * collects bound dids and onStatusList stores found devices and posts FOUND_FINISH. The handler,
 * the animator listeners and the broadcast receiver are separate classes that receive this
 * activity, and several fields and methods here are package-visible.
 */
package com.welronor.framework.activity.onboarding;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.ui.navigation.ActivityNavigator;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.IOnItemClickListener;
import com.bigkoo.alertview.OnDismissListener;
import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.activity.MainActivity;
import com.welronor.framework.activity.device.FoundDeviceActivity;
import com.welronor.framework.utils.StringUtils;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.framework.widget.ColorArcProgressBar;
import com.welronor.light.R;
import com.wifi.DeviceHelper;
import com.wifi.activity.WifiHelper;
import com.landatia.xpgconnect.XPGWifiDevice;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;

public class ConfigActivity extends BaseActivity implements View.OnClickListener,
		IOnItemClickListener, OnDismissListener {

	/**
	 * Handler message codes are the ordinals of these constants: CONFIG_SUCCESS 0, TICK_TIME 1,
	 * CONFIG_FAILED 2, FOUND_FINISH 3, ANIMATION 4. Reordering them changes the numbers the
	 * handler receives.
	 */
	enum handler_key {
		CONFIG_SUCCESS,
		TICK_TIME,
		CONFIG_FAILED,
		FOUND_FINISH,
		ANIMATION;
		private handler_key() {
		}
	}

	private TextView cancelView;
	private TextView timeView;
	@SuppressWarnings("rawtypes")
	private List foundDevices;
	private RelativeLayout configLayout;
	private RelativeLayout successLayout;
	private RelativeLayout successBackgroundLayout;
	private TextView tipsView;
	private AlertView resultDialog;
	ProgressDialog progressDialog;
	private ColorArcProgressBar progressBar;
	private String ssid;
	private String ssidPassword;
	private int deviceType;
	private WifiHelper wifiHelper;
	private LocalBroadcastManager broadcastManager;
	private BroadcastReceiver progressReceiver;
	private WifiConfigTask configTask;
	DeviceHelper deviceHelper;
	private String connectedBssid;
	private WifiManager wifiManager;
	private WifiManager.MulticastLock multicastLock;
	/**
	 * Holds the dids that onboarded with result 0. Because it is a set, a device reported twice
	 * counts once in the result dialog.
	 */
	HashSet boundDeviceIds = new HashSet<>();
	/**
	 * Starts at 100. startConfig compares it with 1 to decide whether to release the new lock and
	 * cancel the previous task.
	 */
	int configProgress = 100;
	private boolean needConfig = true;
	private String isSsidHidden = "NO";
	/**
	 * Counts attempts, starting at 1, and is raised by one on each retry from the failure screen.
	 */
	int retryCount = 1;
	int stage = 1;
	List foundCounts = new ArrayList<>();
	/**
	 * Created when the field is initialised, so it exists before onCreate reaches the first
	 * startConfig.
	 */
	Handler handler = new ConfigActivityHandler(this);

	Timer timer;

	/**
	 * Types 0, 1, 3 and 4 each have a tip string. Any other value, such as 2 or the default 5 used
	 * when "flag" is missing, leaves the tip text unchanged.
	 */
	private void showTipsForType(int deviceType) {
		if (deviceType == 0) {
			tipsView.setText(getString(R.string.single_color_light));
		} else if (deviceType == 1) {
			tipsView.setText(getString(R.string.double_color_light));
		} else if (deviceType == 3) {
			tipsView.setText(getString(R.string.more_color_light));
		} else if (deviceType == 4) {
			tipsView.setText(getString(R.string.outlet));
		}
	}

	void animateSuccess(final TextView smallTipsView,
			final TextView bigTipsView, final HashSet deviceList) {
		// Moves the small tip 150 pixels up, from 0 to -150, while its alpha goes from 1 to 0 and
		// back to 1.
		ObjectAnimator translateY = ObjectAnimator.ofFloat(smallTipsView,
				"translationY", 0.0F, -150F);

		ObjectAnimator fadeOut = ObjectAnimator.ofFloat(smallTipsView,
				"alpha", 1.0F, 0.0F, 1.0F);
		
		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(smallTipsView, "alpha",
				 0.0F, 1.0F, 1.0F);
		
		this.textAnimatorSet = new AnimatorSet();
		// fadeIn plays first, then fadeOut together with the 150-pixel upward move. setDuration
		// on the set overrides each child, so each step takes 500 ms and the whole sequence takes
		// about 1000 ms.
		this.textAnimatorSet.play(fadeOut).with(translateY).after(fadeIn);
		this.textAnimatorSet.setDuration(500L);
		this.textAnimatorSet.start();
		this.textAnimatorSet.addListener(new DeviceCountAnimatorListener(this, deviceList, smallTipsView));
	}


	AnimatorSet textAnimatorSet;
	AnimatorSet arrowAnimatorSet;
	TextView bindNameView;
	TextView bindNameView2;
	void bindDevice(XPGWifiDevice device) {
		// Logs the product name with the last four characters of the MAC address, which must
		// therefore be at least four characters long or substring throws.
		Log.i("asd_found_finist",
				"Name:" + device.getProductName()+
				(device.getMacAddress().substring(device.getMacAddress().length() - 4,
						device.getMacAddress().length()))+
				"             ID:" +userSession.getUid() +
				"             Did:" + device.getDid()
				);

		// Binds only when the device is not already bound to the session uid, using the session
		// token with the device's did and passcode.
		if (!device.isBind(userSession.getUid())) {
	        wifiSdk.bindDevice(userSession.getUid(),
					userSession.getToken(), device.getDid(), device.getPasscode(), "");
		}
	}

	@Override
	protected void onDeviceResult(int resultCode, XPGWifiDevice device) {
		// Result code 0 is success and any other code is failure. Both outcomes are passed to the
		// handler as messages, so the view changes happen there.
		if (resultCode == 0) {
			handler.sendEmptyMessage(handler_key.CONFIG_SUCCESS.ordinal());
		} else {
			handler.sendEmptyMessage(handler_key.CONFIG_FAILED.ordinal());
		}
	}

	@Override
	protected void onStatusTwoStrings(int onboardingResult, String onboardingDeid, String did) {
		// Only result 0 records the did; every result is still passed on to the superclass.
		if(onboardingResult == 0){
			boundDeviceIds.add(did);
			Log.i("asd_num", did);
		}
		
		super.onStatusTwoStrings(onboardingResult, onboardingDeid, did);
	}

	List<XPGWifiDevice> foundDeviceList;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void onStatusList(int result, List deviceList) {
		// An empty list is ignored: foundDeviceList keeps its previous value and FOUND_FINISH is
		// not posted. A non-empty list is stored by reference.
		if (deviceList.size() > 0) {
			foundDeviceList = deviceList;
			handler.sendEmptyMessage(handler_key.FOUND_FINISH.ordinal());
		}
		super.onStatusList(result, deviceList);
	}

	final void hideSuccessLayout() {
		successLayout.setVisibility(View.GONE);
	}

	final void showResultDialog() {
		// The message joins the bind tip, the number of distinct bound dids and the count string;
		// with three dids it reads tip + "3" + count. The cancel button is "try again" and the
		// single other button confirms.
		this.resultDialog = new AlertView(getString(R.string.congratulations_to_you), getResources().getString(R.string.bind_tips) + 
				boundDeviceIds.size() + getResources().getString(R.string.count),
				
				getString(R.string.try_again), null, new String[] { getString(R.string.bind_successfully) }, this, AlertView.Style.Alert, this);

		this.resultDialog.show();
	}

	private void initViews() {
		configLayout = (RelativeLayout) findViewById(R.id.rl_config);
		successLayout = (RelativeLayout) findViewById(R.id.rl_config_success);
		successBackgroundLayout = ((RelativeLayout) findViewById(R.id.rl_bg_success));
		cancelView = ((TextView) findViewById(R.id.tv_config_cancle));
		cancelView.setTypeface(TypefaceHolder.typeface);
		bindNameView = (TextView) findViewById(R.id.tv_bing_name);
		bindNameView.setTypeface(TypefaceHolder.typeface);
		bindNameView2 = (TextView) findViewById(R.id.tv_bing_name2);
		bindNameView2.setTypeface(TypefaceHolder.typeface);
		((TextView) findViewById(R.id.tv_fail)).setTypeface(TypefaceHolder.typeface);
		((TextView) findViewById(R.id.tv_connect_success)).setTypeface(TypefaceHolder.typeface);
		((TextView) findViewById(R.id.tv_connect_fail)).setTypeface(TypefaceHolder.typeface);
		((TextView) findViewById(R.id.tv_first)).setTypeface(TypefaceHolder.typeface);
		((TextView) findViewById(R.id.tv_second)).setTypeface(TypefaceHolder.typeface);
		((TextView) findViewById(R.id.tv_retry)).setTypeface(TypefaceHolder.typeface);
		((TextView) findViewById(R.id.tv_config_title)).setTypeface(TypefaceHolder.typeface);
		tipsView = (TextView) findViewById(R.id.tv_config_tips);
		tipsView.setTypeface(TypefaceHolder.typeface);
		((TextView) findViewById(R.id.tv_connecting)).setTypeface(TypefaceHolder.typeface);
		timeView = (TextView) findViewById(R.id.tv_time);
		timeView.setTypeface(TypefaceHolder.typeface);
		progressBar = (ColorArcProgressBar) findViewById(R.id.colorarc_progress_bar);
		// The progress receiver is registered and the arrows are animated before initData starts
		// the first configuration.
		registerProgressReceiver();
		startArrowAnimation();
		// Reset to an empty list on every view setup; onStatusList replaces it only with a
		// non-empty list.
		foundDeviceList = new ArrayList();
		if (foundDevices == null) {
			foundDevices = new ArrayList();
		}
	}

	private void startArrowAnimation() {
		ImageView arrow1 = (ImageView) findViewById(R.id.arrow1);
		ImageView arrow2 = (ImageView) findViewById(R.id.arrow2);
		ImageView arrow3 = (ImageView) findViewById(R.id.arrow3);

		// Only the alpha animators and the third arrow's X translation are added to the set
		ObjectAnimator fadeIn1 = ObjectAnimator.ofFloat(arrow1, "alpha", 0.0F, 1.0F, 1.0F).setDuration(200L);
		ObjectAnimator.ofFloat(arrow1, "translationX", 0.0F, 20.0F).setDuration(200L);
		ObjectAnimator.ofFloat(arrow1, "translationY", 20.0F, 0.0F).setDuration(200L);

		ObjectAnimator fadeOut2 = ObjectAnimator.ofFloat(arrow2, "alpha", 1.0F, 0.0F, 1.0F).setDuration(200L);
		ObjectAnimator.ofFloat(arrow2, "translationX", 0.0F, 20F).setDuration(200L);
		ObjectAnimator.ofFloat(arrow2, "translationY", 0.0F, 20F).setDuration(200L);

		ObjectAnimator fadeIn3 = ObjectAnimator.ofFloat(arrow3, "alpha",  0.0F, 1.0F, 1.0F).setDuration(200L); 
		ObjectAnimator  translateX3 = ObjectAnimator.ofFloat(arrow3, "translationX", 0.0F, 30F).setDuration(200L); 
		ObjectAnimator.ofFloat(arrow3, "translationY", 20.0F, 50F).setDuration(200L);

		arrowAnimatorSet = new AnimatorSet(); 
		// Plays fadeIn3 together with translateX3 first, then fadeIn1, then fadeOut2.
		// setDuration(600) on the set replaces each animator's 200 ms, so the three steps take
		// about 1800 ms in all.
		arrowAnimatorSet.play(fadeIn1).before(fadeOut2)
		.after(fadeIn3);
		arrowAnimatorSet.play(fadeIn3).with(translateX3);

		arrowAnimatorSet.setDuration(600L);
		arrowAnimatorSet.start();
		arrowAnimatorSet.addListener(new ConfigAnimatorListener(this));
	}

	private void setListeners() {
		this.cancelView.setOnClickListener(this);
		this.configLayout.setOnClickListener(this);
		this.successBackgroundLayout.setOnClickListener(this);
		findViewById(R.id.rl_retry_fail).setOnClickListener(this);
	}

	private void startConfig() {
		// Android Wi-Fi drops multicast packets unless a multicast lock is held. The lock is
		// reference counted, so every acquire needs its own release. A retry takes a new lock, so
		// the one of the previous start is released first.
		if (multicastLock != null && multicastLock.isHeld()) {
			multicastLock.release();
		}
		multicastLock = wifiManager.createMulticastLock(getClass().getName());
		multicastLock.setReferenceCounted(true);
		multicastLock.acquire();
		// The arc restarts from 0 on every start, retries included.
		progressBar.setCurrentValues(0.0F, true, this);
		// One Timer is kept across starts. Each start schedules another CountdownTask on it, first
		// after one second and then every second.
		if (this.timer == null) {
			this.timer = new Timer();
		}
		timer.schedule(new CountdownTask(this), 1000L, 1000L);
		// configProgress starts at 100, so the first call never reaches this branch while
		// configTask is still null.
		if (configProgress == 1) {
			multicastLock.release();
			configTask.cancel(true);
		}
		// An AsyncTask runs once, so every start (also "try again") needs a new one.
		this.configTask = new WifiConfigTask(this);
		Log.i("wifi_info",ssid+":::"+connectedBssid+":::"+"****"+" "+":::"+isSsidHidden);
		// The task receives four strings in this order: SSID, BSSID of the current network,
		// password, hidden flag.
		configTask.execute(new String[] { ssid,connectedBssid,ssidPassword,isSsidHidden });
	}

	private void registerProgressReceiver() {
		broadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		// Both actions go through LocalBroadcastManager, so only broadcasts sent inside this app's
		// process reach the receiver.
		intentFilter.addAction("COLORARCPROGRESSBAREND");
		intentFilter.addAction("COLORARCPROGRESSBARANIMATION");
		progressReceiver = new ProgressBroadcastReceiver(this);
		broadcastManager.registerReceiver(progressReceiver, intentFilter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);
		progressDialog = new ProgressDialog(this);
		registerConnectionReceiver();
		// initViews must come before initData, because initData ends in startConfig, which uses
		// progressBar and the views.
		initViews();
		setListeners();
		initData();
	}

	public void initData() {
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (wifiHelper == null) {
			wifiHelper = new WifiHelper(this);
		}
		Intent intent = getIntent();
		if (intent != null) {
			// A blank or missing SSID or password leaves the field null. isSsidHidden is
			// overwritten even when its extra is missing, so in that case it becomes null rather
			// than "NO".
			if (!StringUtils.isBlank(getIntent().getStringExtra("ssid"))) {
				ssid = intent.getStringExtra("ssid");
			}
			if (!StringUtils.isBlank(getIntent().getStringExtra("ssidPwd"))) {
				ssidPassword = intent.getStringExtra("ssidPwd");
			}
			isSsidHidden = intent.getStringExtra("isSsidHiddenStr");
			deviceType = intent.getIntExtra("flag", 5);
			showTipsForType(deviceType);
		}
		// The BSSID is read once here and reused by every retry.
		connectedBssid = wifiHelper.getConnectedBssid();
		Log.i("wifi_info",ssid+":::"+connectedBssid+":::"+"****"+" "+":::"+isSsidHidden);
		startConfig();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterConnectionReceiver();
		timer.cancel();
		configTask.cancel(true);
		broadcastManager.unregisterReceiver(progressReceiver);
		// A reference-counted MulticastLock throws when it is released more times than it was
		// acquired, so it is released only while held.
		if (multicastLock.isHeld()) {
			multicastLock.release();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_config_cancle:
			finish();
			break;
		case R.id.rl_bg_success:
			ActivityNavigator.getInstance().startActivity(this, FoundDeviceActivity.class);
			finish();
			break;
		// Shows the progress layout again, hides the success layout and starts a new round with
		// the same SSID, BSSID and password.
		case R.id.rl_retry_fail:
			configLayout.setVisibility(View.VISIBLE);
			successLayout.setVisibility(View.GONE);
			retryCount += 1;
			needConfig = true;
			startConfig();
			break;
		}
	}

	@Override
	public void onDismiss(Object o) {
	}

	@Override
	public void onItemClick(Object o, int position) {
		// Confirming the result dialog opens MainActivity with flag "device" and closes this
		// screen. Any other case, including the "try again" button, restarts configuration.
		if (o == resultDialog && position != -1) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("flag", "device");
			startActivity(intent);
			finish();
		} else {
			startConfig();
		}
	}
}
