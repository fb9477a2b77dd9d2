/*
 * Handles device-screen messages on the looper of the thread that created it. Message 1001
 * broadcasts GETSTATUS and then requests devices, 2002 passes an Integer badge count to
 * setTipsVisible, and other codes are ignored.
 */
package com.welronor.framework.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

/**
 *
 * @ClassName: DeviceMessageHandler
 * @type 设备界面的消息处理器
 */
class DeviceMessageHandler extends Handler {
    final DeviceFragment owner;

    DeviceMessageHandler(DeviceFragment deviceFragment) {
        this.owner = deviceFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                // 请求设备状态并重新获取设备
                Intent filterIntent = new Intent("GETSTATUS");
                LocalBroadcastManager
                        .getInstance(owner.getActivity()).sendBroadcast(filterIntent);
                owner.requestDevices();
                break;
            case 2002:
                // msg.obj must hold an Integer; any other type throws ClassCastException, and null
                // throws on unboxing.
                int badge = (Integer) msg.obj;
                owner.setTipsVisible(badge);
                break;
            default:

                break;
        }
    }
}
