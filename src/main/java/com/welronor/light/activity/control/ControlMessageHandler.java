/*
 * Handles the control screen's messages. msg.what carries a LightControlActivity.handler_key
 * ordinal, HandlerKeySwitchMap turns it into a case number, and each case updates the activity's
 * shared fields, closes its dialogs or posts another key through controlActivity.handler. Status
 * text is taken from statusMap and parsed into pendingParams on RECEIVED, and UPDATE_UI copies
 * pendingParams into the screen state. The status timeout, the login timeout and a failed login
 * all end by posting DISCONNECTED, which only closes dialogs.
 */
package com.welronor.light.activity.control;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welronor.framework.utils.DialogUtils;
import com.welronor.framework.utils.StringUtils;


class ControlMessageHandler extends Handler {

    final LightControlActivity controlActivity;

    ControlMessageHandler(LightControlActivity lightControlActivity) {
        this.controlActivity = lightControlActivity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // A what that is not a handler_key ordinal throws ArrayIndexOutOfBoundsException here. A
        // key with no case number maps to 0 and falls through every case.
        switch (HandlerKeySwitchMap.CASE_NUMBERS[msg.what]) {
            // RECEIVED parses only the data entry, while alters and faults are just logged. A
            // NullPointerException is printed and the message dropped.
            case 1:
                try {
                    if (controlActivity.statusMap.get("data") != null) {
                        Log.i("info", (String) controlActivity.statusMap.get("data"));
                        controlActivity.parseStatusJson(controlActivity.pendingParams, (String) controlActivity.statusMap.get("data"));
                    }
                    if (controlActivity.statusMap.get("alters") != null) {
                        Log.i("info", (String) controlActivity.statusMap.get("alters"));
                    }
                    if (controlActivity.statusMap.get("faults") != null) {
                        Log.i("info", (String) controlActivity.statusMap.get("faults"));
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                // Until pendingParams has at least one entry, nothing is applied and the status
                // timeout stays pending.
                if (controlActivity.pendingParams != null && controlActivity.pendingParams.size() > 0) {
                    // Cancelling GET_STATUE_TIMEOUT keeps case 5 from posting DISCONNECTED after
                    // the status has arrived.
                    controlActivity.handler.removeMessages(LightControlActivity.handler_key.GET_STATUE_TIMEOUT.ordinal());
                    String redValue = (String) controlActivity.pendingParams.get("LED_R");
                    String greenValue = (String) controlActivity.pendingParams.get("LED_G");
                    String blueValue = (String) controlActivity.pendingParams.get("LED_B");
                    // Only a colour-mode (mode 0) report sets the channels; in temperature mode
                    // they keep the values the screen set.
                    if (!StringUtils.isBlank(redValue) && !StringUtils.isBlank(greenValue) && !StringUtils.isBlank(blueValue)
                            && "0".equals(controlActivity.pendingParams.get("mode"))) {
                        // Each value must be a decimal string, so "255" gives 255. A non-numeric
                        // one throws NumberFormatException out of handleMessage.
                        controlActivity.red = Integer.parseInt(redValue);
                        controlActivity.green = Integer.parseInt(greenValue);
                        controlActivity.blue = Integer.parseInt(blueValue);
                    }
                    String tempValue = (String) controlActivity.pendingParams.get("C_Temperature");
                    if (!StringUtils.isBlank(tempValue)) {
                        // Temperature and brightness go through the activity's setters, whereas
                        // the channels and workMode are plain field writes.
                        controlActivity.setColorTemp(Integer.parseInt(tempValue));
                    }
                    String brightnessValue = (String) controlActivity.pendingParams.get("Brightness");
                    if (!StringUtils.isBlank(brightnessValue)) {
                        controlActivity.setBrightness(Integer.parseInt(brightnessValue));
                    }
                    String modeValue = (String) controlActivity.pendingParams.get("mode");
                    if (!StringUtils.isBlank(modeValue)) {
                        // mode is applied last, after colour, temperature and brightness.
                        controlActivity.workMode = Integer.parseInt(modeValue);
                    }
                    DialogUtils.dismissDialog(controlActivity, controlActivity.updatingDialog);
                }
                break;
            case 3:
                // Closes both dialogs. Nothing here tries to reconnect.
                DialogUtils.dismissDialog(controlActivity, controlActivity.updatingDialog);
                DialogUtils.dismissDialog(controlActivity, controlActivity.loadingDialog);
                break;
            case 4:
                controlActivity.wifiSdk.requestStatus(LightControlActivity.currentDevice);
                break;
            case 5:
                // A missed status reply is handled as a disconnection, ending in case 3.
                controlActivity.handler.sendEmptyMessage(LightControlActivity.handler_key.DISCONNECTED.ordinal());
                break;
            case 6:
                // Removing LOGIN_TIMEOUT first keeps case 8 from running after the login has
                // already succeeded.
                controlActivity.handler.removeMessages(LightControlActivity.handler_key.LOGIN_TIMEOUT.ordinal());
                controlActivity.refreshStatus();
                break;
            case 7:
                // The pending timeout is removed so that this failure posts DISCONNECTED only
                // once.
                controlActivity.handler.removeMessages(LightControlActivity.handler_key.LOGIN_TIMEOUT.ordinal());
                controlActivity.handler.sendEmptyMessage(LightControlActivity.handler_key.DISCONNECTED.ordinal());
                break;
            case 8:
                // loginHandled is already true by the time DISCONNECTED reaches case 3.
                controlActivity.loginHandled = true;
                controlActivity.handler.sendEmptyMessage(LightControlActivity.handler_key.DISCONNECTED.ordinal());
                break;
        }
    }
}
