/*
 * Collects a user name and password, sends the login through wifiSdk and guards it with a 30 s
 * timeout. The SDK result lands on onThreeStringResult, which saves the session on success and
 * posts LOGIN_SUCCESS or LOGIN_FAIL to LoginHandler, while LoginTimeoutTask posts LOGIN_TIMEOUT to
 * the same handler. The screen also links to registration, which replaces it, and to password
 * reset, which opens on top of it.
 */
package com.welronor.framework.activity.account;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ui.navigation.ActivityNavigator;
import com.common.ui.toast.ToastUtils;
import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.utils.NetworkUtils;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.light.R;

import java.util.Timer;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements OnClickListener {

    private EditText nameEdit;
    private EditText passwordEdit;
    private Button loginButton;
    private TextView registerText;
    private TextView forgetPswText;
    /**
     * Name and password of the login in progress; they are stored in the session on success.
     */
    private String loginName;
    private String loginPassword;
    /**
     * A new Timer for each login; its task sends LOGIN_TIMEOUT unless a result cancels it first.
     */
    Timer loginTimer;
    /**
     * Shared with LoginTimeoutTask, which sends to it from the Timer thread; handler_key ordinals
     * are the codes.
     */
    Handler handler = new LoginHandler(this);

    private void initViews() {
        nameEdit = (EditText) findViewById(R.id.etName);
        nameEdit.setTypeface(TypefaceHolder.typeface);
        passwordEdit = (EditText) findViewById(R.id.etPsw);
        passwordEdit.setTypeface(TypefaceHolder.typeface);
        loginButton = (Button) findViewById(R.id.btnLogin);
        loginButton.setTypeface(TypefaceHolder.typeface);
        registerText = (TextView) findViewById(R.id.tvRegister);
        registerText.setTypeface(TypefaceHolder.typeface);
        forgetPswText = (TextView) findViewById(R.id.tvForgetPsw);
        forgetPswText.setTypeface(TypefaceHolder.typeface);
    }

    private void bindListeners() {
        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgetPswText.setOnClickListener(this);
    }

    private void login() {
        // The name is trimmed but the password is not; an all-space name therefore counts as
        // empty.
        loginName = nameEdit.getText().toString().trim();
        loginPassword = passwordEdit.getText().toString();
        // An empty field toasts and returns before any timer or request, though loginName and
        // loginPassword already hold the new text.
        if (loginName.length() == 0 || loginPassword.length() == 0) {
            Toast.makeText(this, getResources().getString(R.string.login_name_psw_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        // A second tap replaces the pending timeout rather than adding another.
        if (loginTimer != null) {
            loginTimer.cancel();
        }
        loginTimer = new Timer();
        // 30000 ms is 30 s, counted from just before the request goes out.
        loginTimer.schedule(new LoginTimeoutTask(this), 30000);
        wifiSdk.loginWithUserName(loginName, loginPassword);
    }

    // 登录结果回调
    @Override
    protected void onThreeStringResult(int status, String error, String uid, String token) {
        Log.i("login result", status + " " + error + " " + uid);
        // Success needs status 0 and a non-empty uid and token; status 0 with an empty uid still
        // counts as a failure.
        if (status == 0 && !uid.equals("") && !token.equals("")) {
            // All four values are saved before the message is posted, so the handler finds the new
            // session in place.
            userSession.saveUid(uid);
            userSession.saveToken(token);
            userSession.saveUsername(loginName);
            userSession.savePassword(loginPassword);
            handler.sendEmptyMessage(handler_key.LOGIN_SUCCESS.ordinal());
        } else {
            handler.sendEmptyMessage(handler_key.LOGIN_FAIL.ordinal());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                // With no network the login never starts, so no timer is created.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.showToast(this, getResources().getString(R.string.please_connect_network));
                    return;
                }
                login();
                break;
            case R.id.tvRegister:
                // Register is started and this screen finished, so back from registration does not
                // return here.
                ActivityNavigator.getInstance().startActivity(this, RegisterActivity.class);
                finish();
                break;
            case R.id.tvForgetPsw:
                ActivityNavigator.getInstance().startActivity(this, ForgetPswActivity.class);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to BaseActivity's exitOnBackPress instead of the default finish.
        exitOnBackPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        registerConnectionReceiver();
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps a pending timeout from posting to the handler of a destroyed screen.
        if (loginTimer != null) {
            loginTimer.cancel();
        }
        unregisterConnectionReceiver();
        super.onDestroy();
    }

    /**
     * 登录回调消息
     */
    enum handler_key {
        LOGIN_SUCCESS,
        LOGIN_FAIL,
        LOGIN_TIMEOUT
    }
}
