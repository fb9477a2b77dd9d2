/*
 * Edits one session text field, chosen once in initViews from the intent, and saves it through
 * userSession when save is tapped. The flag decides the title, the prefilled text and which save
 * method runs, so all three always refer to the same field.
 */
package com.welronor.framework.activity.account;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.light.R;

/**
 * 修改昵称或地址: the "flag" extra is "Name" for the nickname or "Address" for the address. The
 * user name stays the login account.
 */
public class ModifyAddressNameActivity extends BaseActivity implements OnClickListener {

    private TextView titleText;
    private EditText modifyEdit;
    private Button saveButton;
    private ImageView backIcon;
    /**
     * True only for the exact value Name; any other flag, including a missing one, edits the
     * address.
     */
    private boolean isName;

    private void initViews() {
        // Constant-first equals, so a missing extra gives false instead of throwing.
        isName = "Name".equals(getIntent().getStringExtra("flag"));
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setTypeface(TypefaceHolder.typeface);
        titleText.setText(isName ? R.string.modify_nickname : R.string.modify_address);
        modifyEdit = (EditText) findViewById(R.id.et_modify);
        modifyEdit.setTypeface(TypefaceHolder.typeface);
        modifyEdit.setText(isName ? userSession.getNickname() : userSession.getAddress());
        // Puts the cursor after the prefilled text.
        modifyEdit.setSelection(modifyEdit.getText().length());
        saveButton = (Button) findViewById(R.id.btn_save);
        saveButton.setTypeface(TypefaceHolder.typeface);
        backIcon = (ImageView) findViewById(R.id.iv_back);
    }

    private void bindListeners() {
        saveButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // Saved trimmed; an empty field saves an empty string rather than being rejected.
                String value = modifyEdit.getText().toString().trim();
                if (isName) {
                    userSession.saveNickname(value);
                } else {
                    userSession.saveAddress(value);
                }
                // Finishes right after saving, with no result returned to the caller.
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_address_name);
        // Registration pairs with the unregister in onDestroy.
        registerConnectionReceiver();
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        unregisterConnectionReceiver();
        super.onDestroy();
    }
}
