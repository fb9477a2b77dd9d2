package com.welronor.framework.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.app.ui.navigation.ActivityNavigator;
import com.common.ui.toast.ToastUtils;
import com.welronor.framework.activity.plan.PlanActivity;
import com.welronor.framework.fragment.DeviceFragment;
import com.welronor.framework.fragment.GroupFragment;
import com.welronor.framework.utils.DialogUtils;
import com.welronor.light.R;
import com.welronor.light.activity.control.LightControlActivity;

/**
 * Dispatches messages whose what field is a handler_key ordinal. It runs on the looper of the
 * thread that created it.
 */
class MainHandler extends Handler {

    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // msg.what must be a valid handler_key ordinal, or this throws
        // ArrayIndexOutOfBoundsException. Reordering the enum changes what already-sent codes
        // mean.
        MainActivity.handler_key key = MainActivity.handler_key.values()[msg.what];
        switch (key) {
            //Login success handling: dismiss the progress dialog and navigate to the lighting control activity.
            case LOGIN_SUCCESS:
                DialogUtils.dismissDialog(activity, activity.progressDialog);
                ActivityNavigator.getInstance().startActivity(activity, LightControlActivity.class);
                break;

            //Login failure handling:
            //1. Remove the login timeout message so it does not fire later.
            //2. Dismiss the progress dialog.
            case LOGIN_FAIL:
                activity.handler.removeMessages(MainActivity.handler_key.LOGIN_TIMEOUT.ordinal());
                DialogUtils.dismissDialog(activity, activity.progressDialog);
                break;

            //Login timeout handling:
            //1. Remove the timeout message.
            //2. Dismiss the progress dialog.
            //3. Show a connect-failure toast.
            case LOGIN_TIMEOUT:
                activity.handler.removeMessages(MainActivity.handler_key.LOGIN_TIMEOUT.ordinal());
                DialogUtils.dismissDialog(activity, activity.progressDialog);
                ToastUtils.showToast(activity, activity.getResources().getString(R.string.connect_fail));
                break;

            //When a device is found:
            //1. Create a GroupMappingThread to continue processing.
            //2. Send a REFRESH broadcast.
            case FOUND:
                // Group mapping runs on a background thread. The REFRESH broadcast is sent at
                // once, without waiting for that thread.
                new GroupMappingThread(this).start();
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("REFRESH"));
                break;

            //Navigate to the plan activity.
            case HAS:
                ActivityNavigator.getInstance().startActivity(activity, PlanActivity.class);
                break;
            case REFRESH:
                // The new Handler binds to this thread's looper, so the refresh task runs here 500
                // ms later.
                new Handler().postDelayed(new DeviceFragmentRefreshTask(this), 500);
                break;
            case UPDATE_GROUP:
                // The adapter is static and is notified directly, so this key must be handled on
                // the thread that owns its list view.
                GroupFragment.groupAdapter.notifyDataSetChanged();
                break;
            case INITIALIZATION:
                // Default scenes are created off this thread. GROUPREFRESHS goes out before that
                // work finishes.
                new StartupThread(this).start();
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("GROUPREFRESHS"));
                break;

        }

        //If the device fragment exists, update its device list.
        if (activity.tabFragments.get("device") != null) {
            // This runs after every key, not only the device-related ones.
            DeviceFragment.updateDevices(BaseActivity.deviceList, BaseActivity.onlineDevices, 0);
        }

    }
}
