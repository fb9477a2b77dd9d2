/*
 * Stores a translucency flag and a colour for the status bar, resolving the colour through the
 * given activity's resources.
 */
package com.common.ui.helper;

import android.app.Activity;

/**
 * Status bar tint. Purely cosmetic: it only keeps the settings it is given.
 */
public class SystemBarTint {
    private final Activity activity;
    private boolean translucent;
    private int color;

    public SystemBarTint(Activity activity) {
        this.activity = activity;
    }

    public void setTranslucent(boolean translucent) {
        this.translucent = translucent;
    }

    /**
     * @param resId a colour resource id
     */
    public void setColor(int resId) {
        // The colour is resolved at once, so an unknown resource id throws here rather than later.
        color = activity.getResources().getColor(resId);
    }
}
