/*
 * Holds two checkboxes, each of which can also be toggled by tapping its label, and enables the
 * next arrow only while both are ticked. The Wi-Fi name, password, flag and hidden-network string
 * arrive as extras and are passed on unchanged to ConfigActivity when the enabled arrow is tapped.
 * Back returns to MainActivity during registration and otherwise just closes the screen, and a
 * connection receiver stays registered for the activity's lifetime.
 */
package com.welronor.framework.activity.onboarding;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.ui.navigation.ActivityNavigator;
import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.activity.MainActivity;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.light.R;

/*
 * Asks the user to confirm both device checks before configuration can go on.
 */
public class DeviceStatusActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private TextView cancelText, okText, selectText, selectText1;
	private ImageView nextImage;
	/**
	 * True only while both selectChecked and select1Checked are set; onCheckedChanged recomputes
	 * it and the next arrow reads it.
	 */
	private boolean canProceed;
	boolean selectChecked, select1Checked;
	private String ssid, ssidPwd;
	/**
	 * Kept as a string and forwarded without being parsed here.
	 */
	private String isSsidHidden;
	private int flag;
	private boolean isRegister;
	private CheckBox selectCheckBox, selectCheckBox1;// 选择框
	private RelativeLayout checkedLayout, checkedLayout1;
	private ProgressDialog progressDialog;

	private void initViews() {
		cancelText = (TextView) findViewById(R.id.tv_device_status_cancle);
		cancelText.setTypeface(TypefaceHolder.typeface);

		TextView textTitle = (TextView) findViewById(R.id.tv_device_status_title);
		textTitle.setTypeface(TypefaceHolder.typeface);

		okText = (TextView) findViewById(R.id.tv_OK);
		okText.setTypeface(TypefaceHolder.typeface);
		selectText = (TextView) findViewById(R.id.tv_select);
		selectText.setTypeface(TypefaceHolder.typeface);
		selectText1 = (TextView) findViewById(R.id.tv_select1);
		selectText1.setTypeface(TypefaceHolder.typeface);
		selectCheckBox = (CheckBox) findViewById(R.id.iv_select);
		selectCheckBox1 = (CheckBox) findViewById(R.id.iv_select1);
		nextImage = (ImageView) findViewById(R.id.iv_next);
		checkedLayout = (RelativeLayout) findViewById(R.id.rl_checked);
		checkedLayout1 = (RelativeLayout) findViewById(R.id.rl_checked1);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources()
				.getString(R.string.updating_please_wait));
		progressDialog.setCancelable(false);

		selectText.setOnClickListener(this);
		selectText1.setOnClickListener(this);

		// 获取注册 flag
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isRegister = bundle.getBoolean("isRegister");
		}
	}

	private void bindListeners() {
		cancelText.setOnClickListener(this);
		nextImage.setOnClickListener(this);
		selectCheckBox.setOnCheckedChangeListener(this);
		selectCheckBox1.setOnCheckedChangeListener(this);
	}

	@Override
	public void onBackPressed() {
		// During registration, back opens MainActivity instead of returning to the earlier screen.
		if (isRegister) {
			ActivityNavigator.getInstance().startActivity(this, MainActivity.class);
		} else {
			finish();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.iv_select:
			if (isChecked) {
				selectChecked = true;
			} else {
				selectChecked = false;
			}
			break;
		case R.id.iv_select1:
			if (isChecked) {
				select1Checked = true;
			} else {
				select1Checked = false;
			}
			break;
		}
		// Any change to either box recomputes the gate, and setActivated switches the arrow's look
		// so that it matches canProceed.
		if (selectChecked && select1Checked) {
			canProceed = true;
			nextImage.setActivated(true);
		} else {
			canProceed = false;
			nextImage.setActivated(false);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_device_status_cancle:
			finish();
			break;

		case R.id.tv_select:
			// setChecked changes the box's state, which fires onCheckedChanged, so canProceed and
			// the arrow are updated by that callback and not here.
			if (selectCheckBox.isChecked()) {
				selectChecked = false;
				selectCheckBox.setChecked(false);
			} else {
				selectChecked = true;
				selectCheckBox.setChecked(true);
			}
			break;
		case R.id.tv_select1:
			if (selectCheckBox1.isChecked()) {
				select1Checked = false;
				selectCheckBox1.setChecked(false);
			} else {
				select1Checked = true;
				selectCheckBox1.setChecked(true);
			}
			break;
		// 下一步
		case R.id.iv_next:
			// While the arrow is inactive the tap does nothing; when it does proceed, this screen
			// finishes, so back from ConfigActivity skips it.
			if (canProceed) {
				Intent intentSet = new Intent(this,
						ConfigActivity.class);
				// The password is read from the extra "ssidPsw" in onCreate and sent on under the
				// key "ssidPwd".
				intentSet.putExtra("ssid", ssid);
				intentSet.putExtra("ssidPwd", ssidPwd);
				intentSet.putExtra("flag", flag);
				intentSet.putExtra("isSsidHiddenStr", isSsidHidden);
				startActivity(intentSet);
				finish();

			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_status);
		// Registered here and unregistered in onDestroy, so the two calls stay paired over the
		// activity's lifetime.
		registerConnectionReceiver();
		initViews();
		bindListeners();
		Intent params = getIntent();
		ssid = params.getStringExtra("ssid");
		ssidPwd = params.getStringExtra("ssidPsw");
		// flag falls back to 5 when the extra is absent.
		flag = params.getIntExtra("flag", 5);
		isSsidHidden = params.getStringExtra("isSsidHiddenStr");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterConnectionReceiver();
	}
}
