/*
 * Registration screen that signs a user up either by phone number with an SMS verification code or
 * by email. The phone and email tabs set accountType, which decides which checks submitRegister
 * runs and which wifiSdk registration call it makes. Requesting a code starts a one-second Timer
 * with RegisterTimerTask and calls wifiSdk.requestVerifyCode. The BaseActivity status hooks turn
 * results into messages whose what is a handler_key ordinal and post them to uiHandler. When the
 * uid and token are both non-empty, the account, password, uid and token are stored in
 * userSession.
 */
package com.welronor.framework.activity.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.utils.CommonUtils;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.framework.widget.PasswordInputFilter;
import com.welronor.light.R;
import com.app.ui.navigation.ActivityNavigator;
import com.welronor.framework.utils.NetworkUtils;
import com.common.ui.toast.ToastUtils;

import java.util.Timer;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements OnClickListener {

    private TextView phoneTab;
    private TextView emailTab;
    EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private RelativeLayout codeLayout;
    ImageView clearPhoneIcon;
    private TextView agreementText;


    private Button reGetCodeButton;
    private Button registerButton;


    private TextView loginText;
    private ImageView closeIcon;
    private ImageView agreeSelectIcon;
    private ImageView pwdShowHideIcon;
    private TextView userExistText;
    TextView getCodeText;
    ProgressDialog progressDialog;
    Timer countdownTimer;
    /**
     * Either "Phone" or "Email". Only the tab clicks set it, and submitRegister compares it to
     * pick its validation branch.
     */
    private String accountType = "Phone";
    /**
     * Starts true to match the register button being enabled in initViews; the agree_select click
     * flips both together.
     */
    private boolean agreed = true;
    /**
     * True while the password is masked: the next show/hide tap reveals the text and flips this to
     * false.
     */
    private boolean passwordVisible = true;
    private boolean ready = false;
    /**
     * Seconds left on the code countdown; startCountdown resets it to 60 before each new Timer.
     */
    int countdownSeconds = 60;
    /**
     * Receives every handler_key message posted by the status hooks below.
     */
    Handler uiHandler = new RegisterHandler(this);
    private TextWatcher phoneWatcher = new RegisterTextWatcher(this);

    /**
     * Puts the form into its phone-entry layout: register button and get-code text visible, phone
     * hint, numeric input. It is called from initViews and before each code request.
     */
    private void showStatus(ui_status status) {
        registerButton.setVisibility(View.VISIBLE);
        getCodeText.setVisibility(View.VISIBLE);
        phoneEdit.setHint(getResources().getString(R.string.register_phone_num));
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * 开始短信验证
     */
    private void startCountdown(String phone) {
        // The progress dialog must already exist, so this may only run after initViews.
        progressDialog.show();
        // Disables and greys the get-code text so it can't fire another request while the
        // countdown runs.
        getCodeText.setEnabled(false);
        getCodeText
                .setBackgroundResource(R.drawable.button_gray_short);

        countdownSeconds = 60;
        countdownTimer = new Timer();
        // The task first runs after 1000 ms and then every 1000 ms until the Timer is cancelled,
        // as onDestroy does.
        countdownTimer.schedule(new RegisterTimerTask(this), 1000, 1000);
        // The code request is made after the countdown is already running, so the timer starts
        // even if the request later fails.
        wifiSdk.requestVerifyCode(phone);
    }

    private void initViews() {
        TextView tv = (TextView) findViewById(R.id.tv_title_register);
        tv.setTypeface(TypefaceHolder.typeface);
        phoneTab = (TextView) findViewById(R.id.phone_register);
        phoneTab.setTypeface(TypefaceHolder.typeface);
        emailTab = (TextView) findViewById(R.id.email_register);
        emailTab.setTypeface(TypefaceHolder.typeface);


        phoneEdit = (EditText) findViewById(R.id.etPhone_name);
        phoneEdit.setTypeface(TypefaceHolder.typeface);
        phoneEdit.addTextChangedListener(phoneWatcher);

        codeEdit = (EditText) findViewById(R.id.etCode);
        codeEdit.setTypeface(TypefaceHolder.typeface);
        passwordEdit = (EditText) findViewById(R.id.etpsw_phone_register);
        passwordEdit.setTypeface(TypefaceHolder.typeface);
        passwordEdit
                .setTransformationMethod(PasswordTransformationMethod.getInstance());
        getCodeText = (TextView) findViewById(R.id.getcode);
        getCodeText.setTypeface(TypefaceHolder.typeface);

        tv = (TextView) findViewById(R.id.agree_freelight);
        tv.setTypeface(TypefaceHolder.typeface);
        agreementText = (TextView) findViewById(R.id.agreement);
        agreementText.setTypeface(TypefaceHolder.typeface);
        reGetCodeButton = (Button) findViewById(R.id.regetcode);
        reGetCodeButton.setTypeface(TypefaceHolder.typeface);
        registerButton = (Button) findViewById(R.id.btnphone_register);
        registerButton.setTypeface(TypefaceHolder.typeface);
        // The button's enabled state mirrors the agreed flag from the start.
        registerButton.setEnabled(agreed);
        userExistText = (TextView) findViewById(R.id.user_exist);
        userExistText.setTypeface(TypefaceHolder.typeface);
        loginText = (TextView) findViewById(R.id.tvphone_login);
        loginText.setTypeface(TypefaceHolder.typeface);
        closeIcon = (ImageView) findViewById(R.id.iv_close_register);
        pwdShowHideIcon = (ImageView) findViewById(R.id.pwd_register_show_hide);
        agreeSelectIcon = (ImageView) findViewById(R.id.agree_select);
        clearPhoneIcon = (ImageView) findViewById(R.id.delete_name);
        codeLayout = (RelativeLayout) findViewById(R.id.rlcode_register);

        // Runs before progressDialog is created; showStatus touches only views fetched above.
        showStatus(ui_status.DEFAULT);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.being_processed));

        PasswordInputFilter filter = new PasswordInputFilter();
        // setFilters replaces any filters set by the layout, leaving PasswordInputFilter as the
        // only input filter on the password field.
        passwordEdit.setFilters(new InputFilter[]{filter});
    }

    private void bindListeners() {
        // Every clickable view routes to this activity's onClick, which dispatches on view id.
        getCodeText.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        loginText.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        pwdShowHideIcon.setOnClickListener(this);
        agreeSelectIcon.setOnClickListener(this);
        phoneTab.setOnClickListener(this);
        emailTab.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        clearPhoneIcon.setOnClickListener(this);
        reGetCodeButton.setOnClickListener(this);
    }


    private void submitRegister() {
        // The account and code are trimmed but the password is not, so a leading or trailing space
        // reaches the space check and is rejected.
        String account = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // Phone mode checks, in order: agreement, phone format, non-empty code, no spaces, and
        // length 6 to 16. The first failure shows a toast and returns without showing the progress
        // dialog.
        if (accountType.equals("Phone")) {
            if (!agreed) {
                Toast.makeText(this, getResources().getString(R.string.make_sure_agreement), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!CommonUtils.isPhoneNumber(account)) {
                Toast.makeText(this, getResources().getString(R.string.phone_not_currect), Toast.LENGTH_SHORT).show();
                return;
            }

            if (code.length() == 0) {
                Toast.makeText(this, getResources().getString(R.string.enter_verifycode), Toast.LENGTH_SHORT).show();
                return;
            }

            if (password.contains(" ")) {
                Toast.makeText(this,
                        getResources().getString(R.string.password_cannot_be_space),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // Length is counted in chars: "abc12" (5) and any 17-char password are rejected, while
            // "abc123" (6) passes.
            if (password.length() < 6 || password.length() > 16) {
                Toast.makeText(this, getResources().getString(R.string.pwd_long),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            wifiSdk.registerByPhone(account, password, code);
            Log.e("Register", "phone=" + account);
        } else if (accountType.equals("Email")) {
            // Email mode runs the same checks without the verification code, whose row is hidden
            // in this mode.
            if (!agreed) {
                Toast.makeText(this, getResources().getString(R.string.make_sure_agreement), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!CommonUtils.isEmail(account)) {
                Toast.makeText(this, getResources().getString(R.string.email_not_currect), Toast.LENGTH_SHORT).show();
                return;
            }
            if (password.contains(" ")) {
                Toast.makeText(this, getResources().getString(R.string.password_cannot_be_space), Toast.LENGTH_SHORT).show();
                return;
            }

            if (password.length() < 6 || password.length() > 16) {
                Toast.makeText(this, getResources().getString(R.string.pwd_long),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            wifiSdk.registerByEmail(account, password);
        }
        // Reached only after a registration call has been made, because each failed check returns
        // early.
        progressDialog.show();
    }


    // 返回状态回调
    @Override
    protected void onStatusString(int status, String result) {
        // Maps a status result to a TOAST message: status 0 shows the send_success string, and any
        // other status shows the result text as given.
        Log.i("error message ", status + " " + result);
        if (status == 0) {
            Message msg = new Message();
            // what carries the handler_key ordinal, so the enum's declaration order is part of the
            // message format.
            msg.what = handler_key.TOAST.ordinal();
            msg.obj = getResources().getString(R.string.send_success);
            uiHandler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = handler_key.TOAST.ordinal();
            msg.obj = result;
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onStatusThreeStrings(int status, String error, String uid, String token) {
        Log.i("error message uid token", status + " " + error + " " + uid);
        // Success is judged by uid and token alone, not by status: if either is empty, the error
        // text becomes a toast. Both must be non-null, since equals is called on them.
        if (uid.equals("") || token.equals("")) {
            Message msg = new Message();
            msg.what = handler_key.TOAST.ordinal();
            msg.obj = error;
            uiHandler.sendMessage(msg);
        } else {
            Message msg = new Message();
            // REG_SUCCESS carries the reg_success string; the credentials are stored after the
            // message is posted.
            msg.what = handler_key.REG_SUCCESS.ordinal();
            msg.obj = getResources().getString(R.string.reg_success);
            uiHandler.sendMessage(msg);

            // The same field holds the email in email mode, so saveUsername receives the email then.
            userSession.saveUsername(phoneEdit.getText().toString().trim());
            userSession.savePassword(passwordEdit.getText().toString().trim());
            userSession.saveUid(uid);
            userSession.saveToken(token);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both tab clicks recolor the tabs, clear the account and password fields and set
            // accountType. The phone tab shows the code row and uses numeric input; the email tab
            // hides the row and allows text.
            case R.id.phone_register:
                phoneTab.setBackgroundResource(R.drawable.bac_green);
                phoneTab.setTextColor(getResources().getColor(R.color.white));
                emailTab.setBackgroundResource(R.drawable.bac_grey);
                emailTab.setTextColor(getResources().getColor(R.color.black));
                codeLayout.setVisibility(View.VISIBLE);
                phoneEdit.setHint(R.string.register_phone_num);
                phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                phoneEdit.setText("");
                passwordEdit.setText("");
                accountType = "Phone";
                break;
            case R.id.email_register:
                phoneTab.setBackgroundResource(R.drawable.bac_grey);
                phoneTab.setTextColor(getResources().getColor(R.color.black));
                emailTab.setBackgroundResource(R.drawable.bac_green);
                emailTab.setTextColor(getResources().getColor(R.color.white));
                codeLayout.setVisibility(View.GONE);
                phoneEdit.setHint(R.string.register_email);
                phoneEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                phoneEdit.setText("");
                passwordEdit.setText("");
                accountType = "Email";
                break;
            // Get-code and re-get-code run identical steps: a network check, then a phone format
            // check, then startCountdown. An invalid number only shows a toast.
            case R.id.getcode: {
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.showToast(this, getResources().getString(R.string.please_connect_network));
                    return;
                }
                String phone = phoneEdit.getText().toString().trim();
                if (CommonUtils.isPhoneNumber(phone)) {
                    showStatus(ui_status.PHONE);
                    startCountdown(phone);
                } else {
                    ToastUtils.showToast(this, getResources().getString(R.string.enter_currect_phone_num));
                }
                break;
            }
            case R.id.regetcode: {
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.showToast(this, getResources().getString(R.string.please_connect_network));
                    return;
                }
                String phone = phoneEdit.getText().toString().trim();
                if (CommonUtils.isPhoneNumber(phone)) {
                    showStatus(ui_status.PHONE);
                    startCountdown(phone);
                } else {
                    ToastUtils.showToast(this, getResources().getString(R.string.enter_currect_phone_num));
                }
                break;
            }
            case R.id.btnphone_register:
                // Without a network the click returns before any field is validated.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.showToast(this, getResources().getString(R.string.please_connect_network));
                    return;
                }
                submitRegister();
                break;
            case R.id.iv_close_register:
                // Closing behaves exactly like the system back key.
                RegisterActivity.this.onBackPressed();
                break;
            case R.id.tvphone_login:
                // Finishing after opening login keeps the register screen off the back stack.
                ActivityNavigator.getInstance().startActivity(this, LoginActivity.class);
                finish();
                break;
            case R.id.pwd_register_show_hide:
                // A tap while masked shows plain text with the green eye; a tap while shown masks
                // it again with the grey eye.
                if (passwordVisible) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pwdShowHideIcon.setBackgroundResource(R.drawable.icon_eye_green);
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwdShowHideIcon.setBackgroundResource(R.drawable.icon_eye_grey);
                }
                passwordVisible = !passwordVisible;
                passwordEdit.postInvalidate();

                // Moves the cursor to the end of the text after the transformation change.
                CharSequence text = passwordEdit.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
                break;
            case R.id.agree_select:
                // Unticking disables the register button and swaps its background; ticking
                // restores both, so button state and agreed stay in step.
                if (agreed) {
                    agreeSelectIcon.setBackgroundResource(R.drawable.icon_agree_nor);
                    registerButton.setBackgroundResource(R.drawable.login_bt1);
                    registerButton.setEnabled(false);
                    agreed = false;
                } else {
                    agreeSelectIcon.setBackgroundResource(R.drawable.icon_agree_pressed);
                    registerButton.setBackgroundResource(R.drawable.select_login);
                    registerButton.setEnabled(true);
                    agreed = true;
                }
                break;
            case R.id.agreement:
                // Opens the page with no TitleName extra.
                Intent intent = new Intent(this, UserAgreementActivity.class);
                startActivity(intent);
                break;
            case R.id.delete_name: {
                // Clears only the account field; the password and code stay.
                phoneEdit.setText("");
                break;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up views, and bindListeners needs the
        // fields that initViews fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        registerConnectionReceiver();
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // countdownTimer is null until a code has been requested; cancelling stops further timer
        // ticks after the screen is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        unregisterConnectionReceiver();
        super.onDestroy();
    }

    /**
     * 注册回调消息
     */
    enum handler_key {
        /**
         * 验证码倒计时
         */
        TICK_TIME,
        /**
         * 注册成功时，更新显示状态
         */
        REG_SUCCESS,
        /**
         * 显示提示信息
         */
        TOAST
    }

    /**
     * 注册页面状态
     */
    enum ui_status {
        /**
         * 初始状态
         */
        DEFAULT,
        /**
         * 手机方式注册
         */
        PHONE,
        /**
         * 邮箱方式注册
         */
        EMAIL
    }

}
