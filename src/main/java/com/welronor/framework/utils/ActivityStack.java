/*
 * Records activities in one static list that lives as long as the process.
 */
package com.welronor.framework.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Every created activity, so that leaving the app can finish them all.
 */
public class ActivityStack {
    /**
     * Entries stay in the list, holding each activity, until exit clears it. Adding the same
     * activity twice keeps two entries.
     */
    private static final List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** Finishes every kept activity that is not already finishing; the process keeps running. */
    public static void exit() {
        for (Activity activity : activities) {
            // A duplicate entry is skipped on its second visit, because finish has already set its
            // finishing flag.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
