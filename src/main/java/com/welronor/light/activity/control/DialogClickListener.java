/*
 * Handles clicks in the control screen's popup. The popup is dismissed first; then, unless
 * CommonUtils.isFastClick reports a rapid repeat, again_lv refreshes the device status and help_lv
 * opens HelpActivity.
 */
package com.welronor.light.activity.control;

import android.view.View;

import com.app.ui.navigation.ActivityNavigator;
import com.welronor.framework.activity.help.HelpActivity;
import com.welronor.framework.utils.CommonUtils;
import com.welronor.light.R;

class DialogClickListener implements View.OnClickListener {

    final LightControlActivity controlActivity;

    DialogClickListener(LightControlActivity lightControlActivity) {
        this.controlActivity = lightControlActivity;
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes before the fast-click check, so even an ignored repeat tap closes the
        // popup.
        this.controlActivity.popupWindow.dismiss();
        if (!CommonUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.again_lv:
                    this.controlActivity.refreshStatus();
                    return;
                case R.id.cancel_lv:
                    this.controlActivity.popupWindow.dismiss();
                    break;
                case R.id.help_lv:
                    ActivityNavigator.getInstance().startActivity(this.controlActivity, HelpActivity.class);
                    return;
                default:
                    // Any other view id is ignored.
                    return;
            }
        }
    }
}
