package com.welronor.framework.widget;

// Adapter that provides empty implementations of CircularRingViewCallback methods.
class CircularRingViewListener implements CircularRingViewCallback {
    /**
     * Holds the ring view; every value change is ignored.
     */
    CircularRingViewListener(final CircularRingView ringView) {
        this.ringView = ringView;
    }

    @Override
    public void onRingChanged(CircularRingView ringView, int newValue) {

    }

    final CircularRingView ringView;
}
