/*
 * Launches screens by class through one shared instance, optionally packing the group extras
 * first, and sends every launch through start so that a context which is not an Activity can still
 * open a screen.
 */
package com.app.ui.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts screens by class. Callers finish their own screen when they need to.
 */
public class ActivityNavigator {
    /**
     * Created eagerly when the class loads; the class holds no state, so one instance serves every
     * caller.
     */
    private static final ActivityNavigator instance = new ActivityNavigator();

    public static ActivityNavigator getInstance() {
        return instance;
    }

    /**
     * Plain launch with no extras; for example, LoginActivity passes itself and
     * RegisterActivity.class.
     */
    public void startActivity(Context context, Class<?> target) {
        start(context, new Intent(context, target));
    }

    /**
     * Puts the extras "isNew", "groupid", "groupname" and "isOpen" that the group screens read.
     */
    public void startActivity(Context context, Class<?> target, boolean isNew, String groupId,
            String groupName, boolean isOpen) {
        Intent intent = new Intent(context, target);
        intent.putExtra("isNew", isNew);
        intent.putExtra("groupid", groupId);
        intent.putExtra("groupname", groupName);
        intent.putExtra("isOpen", isOpen);
        start(context, intent);
    }

    private void start(Context context, Intent intent) {
        // A context that is not an Activity has no task to start into.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
