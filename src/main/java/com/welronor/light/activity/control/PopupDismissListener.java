/*
 * Restores the activity window to full opacity when a popup is dismissed.
 */
package com.welronor.light.activity.control;

import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

    final LightControlActivity controlActivity;

    PopupDismissListener(LightControlActivity lightControlActivity) {
        this.controlActivity = lightControlActivity;
    }

    public void onDismiss() {
        WindowManager.LayoutParams lp = this.controlActivity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        // Editing lp alone has no visible effect; setAttributes applies the new alpha to the
        // window.
        this.controlActivity.getWindow().setAttributes(lp);
    }
}
