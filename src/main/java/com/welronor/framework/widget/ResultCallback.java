/*
 * Callback receiving an integer result code together with a message string.
 */
package com.welronor.framework.widget;

public interface ResultCallback {
    void onResult(int code, String msg);
}
