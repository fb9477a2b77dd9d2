/*
 * Subclasses ImageView without overriding anything; both constructors only pass their arguments
 * on, so sizing, scaling and drawing are all ImageView's.
 */
package com.welronor.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image of a collect slot on the light screen. The rounded corners come from the rounded fill the
 * screen sets on the slot's layout, so this view draws like a plain ImageView.
 */
public class RoundedImageView extends ImageView {

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
