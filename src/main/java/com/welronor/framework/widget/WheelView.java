/*
 * A bare View subclass: both constructors pass straight to View, and no drawing, measuring or
 * touch handling is added.
 */
package com.welronor.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel that listener.OnWheelChangedListener and OnWheelScrollListener report on. Nothing
 * shows a wheel yet, so it is a plain view.
 */
public class WheelView extends View {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
