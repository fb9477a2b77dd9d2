/*
 * Runs the reset in two requests: a verify code for a valid phone number, then phone, code and new
 * password together. Requesting a code disables the button and starts a one-second Timer with
 * ForgetPswTimerTask, which is handed this activity along with countdownSeconds and uiHandler. SDK
 * results for both requests arrive on hooks that only build messages for ForgetPswHandler, which
 * handles them on the handler side.
 */
package com.welronor.framework.activity.account;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.ui.toast.ToastUtils;
import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.utils.CommonUtils;
import com.welronor.framework.utils.NetworkUtils;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.light.R;

import java.util.Timer;

/**
 * 忘记密码界面: resets the password of a phone account with a verify code.
 */
public class ForgetPswActivity extends BaseActivity implements OnClickListener {

    private EditText phoneEdit;
    private EditText codeEdit;
    EditText passwordEdit;
    private CheckBox showPswCheck;
    private Button submitButton;
    private ImageView backIcon;
    Button getCodeButton;
    /**
     * Shown both when a code is requested and when a reset is submitted.
     */
    ProgressDialog progressDialog;
    /**
     * Replaced on every code request; onDestroy cancels only the latest one.
     */
    Timer countdownTimer;
    /**
     * Countdown start value, put back to 60 on every code request.
     */
    int countdownSeconds = 60;
    Handler uiHandler = new ForgetPswHandler(this);

    /**
     * 开始短信验证
     */
    private void startCountdown(String phone) {
        // The dialog and the disabled grey button come first, so a second tap cannot start another
        // request.
        progressDialog.show();
        getCodeButton.setEnabled(false);
        getCodeButton.setBackgroundResource(R.drawable.button_gray_short);
        countdownSeconds = 60;
        countdownTimer = new Timer();
        // First tick after 1000 ms, then every 1000 ms; for example, 60 ticks span one minute.
        countdownTimer.schedule(new ForgetPswTimerTask(this), 1000, 1000);
        // The code request goes out after the countdown has started, so the countdown runs whether
        // or not the send succeeds.
        wifiSdk.requestVerifyCode(phone);
    }

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.etPhone);
        phoneEdit.setTypeface(TypefaceHolder.typeface);
        codeEdit = (EditText) findViewById(R.id.etCode);
        codeEdit.setTypeface(TypefaceHolder.typeface);
        passwordEdit = (EditText) findViewById(R.id.etPsw);
        passwordEdit.setTypeface(TypefaceHolder.typeface);
        getCodeButton = (Button) findViewById(R.id.getcode);
        getCodeButton.setTypeface(TypefaceHolder.typeface);
        showPswCheck = (CheckBox) findViewById(R.id.cb_show_psw);
        showPswCheck.setTypeface(TypefaceHolder.typeface);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        submitButton.setTypeface(TypefaceHolder.typeface);
        backIcon = (ImageView) findViewById(R.id.ivBack);

        // Built once per screen with the processing message and reused for both requests.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.being_processed));
    }

    private void bindListeners() {
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        showPswCheck.setOnCheckedChangeListener(new ForgetPswCheckListener(this));
    }

    /**
     * The first failed check toasts and returns, so no request is sent.
     */
    private void submitReset() {
        // Phone and code are trimmed but the password is not, so a leading or trailing space fails
        // the space check.
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // Checks run in the order phone, code, spaces, length; for example, a 5-character password
        // with a valid phone and code gets the length toast.
        if (!CommonUtils.isPhoneNumber(phone)) {
            Toast.makeText(this, getResources().getString(R.string.phone_not_currect), Toast.LENGTH_SHORT).show();
            return;
        }
        if (code.length() == 0) {
            Toast.makeText(this, getResources().getString(R.string.enter_verifycode), Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.contains(" ")) {
            Toast.makeText(this, getResources().getString(R.string.password_cannot_be_space), Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.length() < 6 || password.length() > 16) {
            Toast.makeText(this, getResources().getString(R.string.pwd_long), Toast.LENGTH_SHORT).show();
            return;
        }
        wifiSdk.changePasswordByCode(phone, code, password);
        progressDialog.show();
    }

    // 验证码回调
    @Override
    protected void onStatusString(int status, String result) {
        Log.i("error message ", status + " " + result);
        // Reached from didRequestSendVerifyCode through BaseSdkListener; the text travels as the
        // message obj, so the hook itself never touches views.
        Message msg = new Message();
        msg.what = handler_key.TOAST.ordinal();
        // On success a local string replaces the SDK text; on failure the SDK message itself is
        // shown.
        msg.obj = status == 0 ? getResources().getString(R.string.send_success) : result;
        uiHandler.sendMessage(msg);
    }

    // 修改密码回调
    @Override
    protected void onStringResult(int status, String result) {
        Log.i("error message ", status + " " + result);
        Message msg = new Message();
        msg.what = handler_key.TOAST.ordinal();
        // BaseSdkListener routes didChangeUserPassword here, with the same success and failure
        // text rule as the code request.
        msg.obj = status == 0 ? getResources().getString(R.string.change_success) : result;
        uiHandler.sendMessage(msg);
        // Success sends two messages, TOAST then CHANGE_SUCCESS, queued in that order on
        // uiHandler.
        if (status == 0) {
            uiHandler.sendEmptyMessage(handler_key.CHANGE_SUCCESS.ordinal());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getcode: {
                // The network is checked before the phone number, so with no network an invalid
                // number still gets the network toast.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.showToast(this, getResources().getString(R.string.please_connect_network));
                    return;
                }
                String phone = phoneEdit.getText().toString().trim();
                if (CommonUtils.isPhoneNumber(phone)) {
                    // The trimmed phone is used, so spaces around a valid number are accepted.
                    startCountdown(phone);
                } else {
                    ToastUtils.showToast(this, getResources().getString(R.string.enter_currect_phone_num));
                }
                break;
            }
            case R.id.btnSubmit:
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.showToast(this, getResources().getString(R.string.please_connect_network));
                    return;
                }
                submitReset();
                break;
            case R.id.ivBack:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_psw);
        registerConnectionReceiver();
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // Null when no code was ever requested; cancelling stops further ticks once the screen is
        // gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        unregisterConnectionReceiver();
        super.onDestroy();
    }

    /**
     * 忘记密码回调消息
     */
    enum handler_key {
        /**
         * 验证码倒计时
         */
        TICK_TIME,
        /**
         * 显示提示信息
         */
        TOAST,
        /**
         * 密码重置成功，关闭界面
         */
        CHANGE_SUCCESS
    }
}
