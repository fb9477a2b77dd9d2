package com.welronor.framework.widget;

// Callback for value changes of a CircularRingView.
public interface CircularRingViewCallback {
    /**
     * @param ringView The {@link CircularRingView} from which the event arose.
     * @param newValue The new value.
     */
    void onRingChanged(CircularRingView ringView, int newValue);
}
