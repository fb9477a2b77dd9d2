/*
 * Reads the old and new passwords, checks the new one locally and sends the change through wifiSdk
 * with the session token. The SDK result comes back on onStringResult and is passed on as a
 * message to ChangePswHandler instead of touching views directly. The change button goes through
 * ChangePswClickListener, which is handed this activity, while back goes through this class's own
 * onClick.
 */
package com.welronor.framework.activity.account;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.light.R;

/**
 * 修改密码界面: changes the password of the logged-in account with its old password.
 */
public class ChangePswActivity extends BaseActivity implements OnClickListener {

    EditText oldPasswordEdit;
    EditText newPasswordEdit;
    private Button changeButton;
    private ImageView backIcon;
    View resultLayout;
    TextView resultText;
    /**
     * Built with this activity so result messages can reach its views; handler_key ordinals are
     * the message codes.
     */
    Handler handler = new ChangePswHandler(this);

    private void initViews() {
        oldPasswordEdit = (EditText) findViewById(R.id.et_old_psw);
        oldPasswordEdit.setTypeface(TypefaceHolder.typeface);
        newPasswordEdit = (EditText) findViewById(R.id.et_new_psw);
        newPasswordEdit.setTypeface(TypefaceHolder.typeface);
        changeButton = (Button) findViewById(R.id.btn_change);
        changeButton.setTypeface(TypefaceHolder.typeface);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        resultLayout = findViewById(R.id.rl_result);
        resultText = (TextView) findViewById(R.id.tv_result);
        resultText.setTypeface(TypefaceHolder.typeface);
    }

    private void bindListeners() {
        // The change button uses a separate listener; only the back icon reaches this class's
        // onClick.
        changeButton.setOnClickListener(new ChangePswClickListener(this));
        backIcon.setOnClickListener(this);
    }

    /**
     * The new password gets the same checks as at registration; the old one is checked by the
     * server.
     */
    void changePassword(String oldPassword, String newPassword) {
        // A space anywhere fails, not only at the ends; the new password is not trimmed.
        if (newPassword.contains(" ")) {
            Toast.makeText(this, getResources().getString(R.string.password_cannot_be_space), Toast.LENGTH_SHORT).show();
            return;
        }
        // Accepted length is 6 to 16 inclusive: 5 or 17 characters toast and stop.
        if (newPassword.length() < 6 || newPassword.length() > 16) {
            Toast.makeText(this, getResources().getString(R.string.pwd_long), Toast.LENGTH_SHORT).show();
            return;
        }
        // The old password is sent as typed, even when empty; the session token goes with it.
        wifiSdk.changePassword(oldPassword, newPassword, userSession.getToken());
    }

    // 修改密码回调
    @Override
    protected void onStringResult(int status, String result) {
        Log.i("error message ", status + " " + result);
        // Status 0 means success; any other code becomes CHANGE_FAIL, an empty message that
        // carries no SDK text.
        if (status == 0) {
            handler.sendEmptyMessage(handler_key.CHANGE_SUCCESS.ordinal());
        } else {
            handler.sendEmptyMessage(handler_key.CHANGE_FAIL.ordinal());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_psw);
        // Registered here and unregistered in onDestroy, so the receiver spans the whole life of
        // the screen.
        registerConnectionReceiver();
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        unregisterConnectionReceiver();
        super.onDestroy();
    }

    /**
     * 修改密码回调消息
     */
    enum handler_key {
        /**
         * 关闭界面
         */
        CLOSE,
        /**
         * 修改成功
         */
        CHANGE_SUCCESS,
        /**
         * 修改失败
         */
        CHANGE_FAIL
    }
}
