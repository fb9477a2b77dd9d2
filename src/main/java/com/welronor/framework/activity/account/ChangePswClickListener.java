/*
 * Click handler for the change-password button. It does nothing but show a toast when there is no
 * network; otherwise it passes the old and new password texts to the activity's changePassword and
 * then hides the soft keyboard.
 */
package com.welronor.framework.activity.account;

import android.view.View;
import android.view.View.OnClickListener;

import com.welronor.framework.utils.DialogUtils;
import com.welronor.light.R;
import com.welronor.framework.utils.NetworkUtils;
import com.common.ui.toast.ToastUtils;

class ChangePswClickListener implements OnClickListener {

    final ChangePswActivity activity;

    ChangePswClickListener(ChangePswActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.please_connect_network));
            return;
        }
        // Both texts are passed untrimmed, and the keyboard is hidden only after the
        // changePassword call returns.
        activity.changePassword(activity.oldPasswordEdit.getText().toString(), activity.newPasswordEdit.getText().toString());
        DialogUtils.hideSoftInput(activity, activity.newPasswordEdit);

    }
}
