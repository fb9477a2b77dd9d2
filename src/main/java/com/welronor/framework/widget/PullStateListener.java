/*
 * Callback receiving an integer pull state and an integer pull distance.
 */
package com.welronor.framework.widget;

public interface PullStateListener {

    void onPullStateChange(int state);

    void onPullDistance(int distance);
}
