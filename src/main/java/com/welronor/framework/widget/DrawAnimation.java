/*
 * Passes all three View constructors through while keeping the Context, and copies the measured
 * size into two fields after every measure pass; drawing is left entirely to View.
 */
package com.welronor.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * View that draws nothing beyond the default View; onMeasure only records the measured size.
 */
public class DrawAnimation extends View {

	private Context context;
	/**
	 * The measured size in pixels from the latest measure pass, 0 until the first pass.
	 */
	private int viewWidth;
	private int viewHeight;

	public DrawAnimation(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public DrawAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public DrawAnimation(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The sizes are read after super.onMeasure, once the measured dimensions are set.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = this.getMeasuredWidth();
		viewHeight = this.getMeasuredHeight();
	}
}
