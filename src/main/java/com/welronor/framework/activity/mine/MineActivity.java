/*
 * Shows the account screen: the display name, the address and the app version, with rows for
 * editing the name or address, changing the password and an about page, plus a logout button.
 * Views are looked up in initViews and wired in setListeners, and one onClick dispatches by view
 * id. Logout goes through a confirmation AlertView; its item callback clears the stored uid,
 * username, password and token in userSession, opens LoginActivity and closes this screen.
 */
package com.welronor.framework.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ui.navigation.ActivityNavigator;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.IOnItemClickListener;
import com.bigkoo.alertview.OnDismissListener;
import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.activity.account.ChangePswActivity;
import com.welronor.framework.activity.account.LoginActivity;
import com.welronor.framework.activity.account.ModifyAddressNameActivity;
import com.welronor.framework.activity.account.UserAgreementActivity;
import com.welronor.framework.utils.CommonUtils;
import com.welronor.light.R;

public class MineActivity extends BaseActivity implements View.OnClickListener,
		IOnItemClickListener, OnDismissListener {
	private Button logoutButton;
	private TextView userView;
	private TextView userNameView;
	private TextView userAddressView;
	private TextView addressTextView;
	private TextView changeCodeView;
	private TextView aboutView;
	private TextView recommendView;
	private TextView versionView;
	private TextView versionCodeView;
	private ImageView backView;
	/**
	 * Built once in initViews and shown again on every logout tap. This activity is both its item
	 * listener and its dismiss listener, so onItemClick checks which dialog fired.
	 */
	private AlertView logoutDialog;


	private void setListeners() {
		logoutButton.setOnClickListener(this);
		userNameView.setOnClickListener(this);
		userAddressView.setOnClickListener(this);
		changeCodeView.setOnClickListener(this);
		aboutView.setOnClickListener(this);
		recommendView.setOnClickListener(this);
		versionView.setOnClickListener(this);
		backView.setOnClickListener(this);
	}

	private void initViews() {
		logoutButton = (Button) findViewById(R.id.btn_logout);
		userView = (TextView) findViewById(R.id.tv_user);
		userNameView = (TextView) findViewById(R.id.tv_user_name);
		userAddressView = (TextView) findViewById(R.id.tv_user_address);
		addressTextView = (TextView) findViewById(R.id.tv_address);
		changeCodeView = (TextView) findViewById(R.id.tv_change_code);
		aboutView = (TextView) findViewById(R.id.tv_about);
		recommendView = (TextView) findViewById(R.id.tv_recommend);
		versionView = (TextView) findViewById(R.id.tv_version);
		versionCodeView = (TextView) findViewById(R.id.tv_version_code);
		// The version label is filled once at creation from CommonUtils.getVersionName and is not
		// refreshed in onResume.
		versionCodeView.setText(CommonUtils.getVersionName(this));
		backView = (ImageView) findViewById(R.id.iv_back);
		// The title is the logout question and the message is empty. The cancel button uses the
		// cancel string, and a single other button uses the submit string. No destructive buttons
		// are passed.
		logoutDialog = new AlertView(getString(R.string.logout_confirm),"", getString(R.string.cancel),
				null,new String[] { getString(R.string.pickerview_submit) }, this, AlertView.Style.Alert, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);
		initViews();
		setListeners();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// The name and address rows both open ModifyAddressNameActivity and differ only in the
		// "flag" extra, "Name" or "Address".
		case R.id.tv_user_name:
			intent=new Intent(this,ModifyAddressNameActivity.class);
			intent.putExtra("flag","Name");
			startActivity(intent);
			break;
		case R.id.tv_user_address:
			intent=new Intent(this,ModifyAddressNameActivity.class);
			intent.putExtra("flag","Address");
			startActivity(intent);
			break;

		case R.id.tv_change_code:
			intent = new Intent(this, ChangePswActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_about:
			intent = new Intent(this, UserAgreementActivity.class);
			intent.putExtra("TitleName", getResources().getString(R.string.title_about));
			startActivity(intent);
			break;
		case R.id.btn_logout:
			logoutDialog.show();
			break;
		}
	}

	/**
	 * Required by OnDismissListener; closing the dialog needs no action here.
	 */
	@Override
	public void onDismiss(Object o) {
	}

	@Override
	public void onItemClick(Object o, int position) {
		// The code treats position -1 as the cancel button, so only the submit button (position 0)
		// logs out. The four session values are overwritten with empty strings before the login
		// screen opens.
		if (o == logoutDialog && position != -1) {
			userSession.saveUid("");
			userSession.saveUsername("");
			userSession.savePassword("");
			userSession.saveToken("");
			ActivityNavigator.getInstance().startActivity(this,LoginActivity.class);
			// Finishing after starting LoginActivity takes this screen off the back stack, so
			// pressing back on the login screen does not return to the cleared account.
			finish();
		}
	}

	@Override
	public void onResume() {
		// Refreshed on every resume so edits made in ModifyAddressNameActivity appear on return. A
		// nickname, when set, is shown instead of the user name. A null value keeps the text
		// already shown.
		if (userSession.getUsername() != null) {
			userView.setText(userSession.getNickname().isEmpty() ? userSession.getUsername() : userSession.getNickname());
		}

		if (userSession.getAddress() != null) {
			addressTextView.setText(userSession.getAddress());
		}
		super.onResume();
	}
}
