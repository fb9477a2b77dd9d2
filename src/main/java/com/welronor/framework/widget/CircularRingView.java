/*
 * Draws a circular ring control: a background circle, a filled pie wedge sweeping clockwise from
 * the top by angle degrees, an inner circle painted over it, and a bitmap thumb on the outer edge.
 * onMeasure derives the center, radii and arc bounds from the view size. Touches inside a band
 * around the ring become an angle, and setAngle and setProgress keep angle, progress and progress
 * percent in step. The skipAngleUpdate flag keeps those two methods from converting back and
 * forth, and the change listener hears about each change of stored progress.
 */
package com.welronor.framework.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.welronor.light.R;

public class CircularRingView extends View {

	private int measuredWidth;
	private int measuredHeight;
	/**
	 * Subtracted from half the shorter side in onMeasure, so the radius is positive only when that
	 * side exceeds 520 px.
	 */
	private int ringPadding = 260; // 内环外点的距离
	private int angle = 0;
	private int startAngle = 270; // 270 is the top (in polar coordinates)
	private float centerX; // x center
	private float centerY; // y center
	private float outerRadius; // 大圆半径
	private float innerRadius; // 小圆半径
	private Paint progressPaint; // 绿色的
	private Paint ringPaint; // 灰色的
	private Paint innerPaint; // 中间原
	private float left; // 绿色的左上角x
	private float top; // 绿色的左上角y
	private float right;
	private float bottom;
	private float adjustmentFactor = 100;

	private int barWidth = 20; // 圆环宽度
	private int maxProgress = 100; // 最大百分比

	private boolean pressed;
	private int progress; // 百分比
	private Bitmap bitmapNormal;
	private Bitmap bitmapPressed;

	private float bitmapX;

	private float bitmapY;

	private float thumbX;

	private float thumbY;
	private boolean showThumb = true;
	/**
	 * Set by setAngle just before it calls setProgress, so that call stores and reports the value
	 * without converting it back to an angle; setProgress always clears it.
	 */
	private boolean skipAngleUpdate;
	private RectF arcRect = new RectF();
	private CircularRingViewCallback ringChangeListener = new CircularRingViewListener(
			this);
	private int progressPercent;
	private float initialY;
	private float initialX;

	private Context context;

	/**
	 * The context must be stored before loadBitmaps reads it. innerPaint starts fully transparent,
	 * so the inner circle shows nothing until setBackgroundColor gives it a color.
	 */
	public CircularRingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressPaint = new Paint();
		progressPaint.setColor(Color.parseColor("#92cf68"));
		innerPaint = new Paint();
		innerPaint.setAlpha(0);
		ringPaint = new Paint();
		ringPaint.setColor(Color.parseColor("#f5f5f5"));
		progressPaint.setAntiAlias(true);
		innerPaint.setAntiAlias(true);
		ringPaint.setAntiAlias(true);
		progressPaint.setStrokeWidth(5f);
		innerPaint.setStrokeWidth(5f);
		ringPaint.setStrokeWidth(5f);
		progressPaint.setStyle(Paint.Style.FILL);
		this.context = context;
		loadBitmaps();
	}

	public CircularRingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		progressPaint = new Paint();
		progressPaint.setColor(Color.parseColor("#92cf68"));
		innerPaint = new Paint();
		innerPaint.setAlpha(0);
		ringPaint = new Paint();
		ringPaint.setColor(Color.parseColor("#f5f5f5"));
		progressPaint.setAntiAlias(true);
		innerPaint.setAntiAlias(true);
		ringPaint.setAntiAlias(true);
		progressPaint.setStrokeWidth(5f);
		innerPaint.setStrokeWidth(5f);
		ringPaint.setStrokeWidth(5f);
		progressPaint.setStyle(Paint.Style.FILL);
		this.context = context;
		loadBitmaps();
	}

	public CircularRingView(Context context) {
		super(context);
		progressPaint = new Paint();
		progressPaint.setColor(Color.parseColor("#92cf68"));

		innerPaint = new Paint();
		innerPaint.setAlpha(0);

		ringPaint = new Paint();
		ringPaint.setColor(Color.parseColor("#f5f5f5"));

		progressPaint.setAntiAlias(true);
		innerPaint.setAntiAlias(true);
		ringPaint.setAntiAlias(true);
		progressPaint.setStrokeWidth(5f);
		innerPaint.setStrokeWidth(5f);
		ringPaint.setStrokeWidth(5f);
		progressPaint.setStyle(Paint.Style.FILL);
		this.context = context;
		loadBitmaps();

	}

	private void loadBitmaps() {
		bitmapNormal = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.pic_yuan); // 画点
		bitmapPressed = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.pic_yuan);
	}

	/**
	 * atan2 gets the x offset first and the upward y offset second, giving an angle clockwise from
	 * the top: a point right of center gives 90, below gives 180, left gives -90, which +360 and
	 * modulo turn into 270. Only points between innerRadius minus and outerRadius plus
	 * adjustmentFactor count; with radii 280 and 260 and the default 100 that is 160 to 380 px.
	 * Elsewhere, or on ACTION_UP, the thumb only shows as released and the angle stays.
	 */
	private void updateAngleFromPoint(float xPos, float yPos, boolean upEvent) {
		float distance = (float) Math.sqrt(Math.pow(xPos - centerX, 2)
				+ Math.pow(yPos - centerY, 2));
		if (distance < outerRadius + adjustmentFactor
				&& distance > innerRadius - adjustmentFactor && !upEvent) {
			pressed = true;
			// Subtracting a quarter turn moves the top-based angle into the right-based cos/sin
			// convention, giving the point on the outer circle under the touch.
			float pointX = (float) (centerX + outerRadius
					* Math.cos(Math.atan2(xPos - centerX, centerY - yPos)
							- Math.PI / 2)); // 大圆上面的点
			float pointY = (float) (centerY + outerRadius
					* Math.sin(Math.atan2(xPos - centerX, centerY - yPos)
							- Math.PI / 2));
			thumbX = pointX;
			thumbY = pointY;
			float degrees = (float) ((Math.toDegrees(Math.atan2(xPos - centerX,
					centerY - yPos)) + 360) % 360);
			Log.i("asd_degrees", degrees + "");
			float touchAngle = degrees;
			if (touchAngle < 0) {
				touchAngle = (float) (touchAngle + 2 * Math.PI);
			}
			setAngle(Math.round(touchAngle));
			invalidate();
		} else {
			pressed = false;
			invalidate();
		}
	}

	private void drawThumb(Canvas canvas) {
		if (pressed) {
			canvas.drawBitmap(bitmapPressed, bitmapX, bitmapY, null);
		} else {
			canvas.drawBitmap(bitmapNormal, bitmapX, bitmapY, null);
		}
	}

	/**
	 * Centers the image on the thumb point using the wider of the two bitmaps.
	 */
	private float getXFromAngle() {
		int normalWidth = bitmapNormal.getWidth();
		int maxWidth = bitmapPressed.getWidth();
		if (normalWidth > maxWidth) {
			maxWidth = normalWidth;
		}
		return (thumbX) - (maxWidth / 2);
	}

	private float getYFromAngle() {
		int normalHeight = bitmapNormal.getHeight();
		int maxHeight = bitmapPressed.getHeight();
		if (normalHeight > maxHeight) {
			maxHeight = normalHeight;
		}
		return (thumbY) - (maxHeight / 2);
	}

	private void setProgressPercent(int percent) {
		progressPercent = percent;
	}

	public float getAdjustmentFactor() {
		return adjustmentFactor;
	}

	public int getAngle() {
		return angle;
	}

	public int getBarWidth() {
		return barWidth;
	}

	public float getMaxProgress() {
		return maxProgress;
	}

	public int getProgress() {
		return progress;
	}

	public int getProgressPercent() {
		return progressPercent;
	}

	public CircularRingViewCallback getRingChangeListener() {
		return ringChangeListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawCircle(centerX, centerY, outerRadius, ringPaint); // 灰色的大圆
		// useCenter true closes the sweep into a wedge from the center; the inner circle drawn
		// next covers its middle once innerPaint has a color, leaving a band barWidth wide.
		canvas.drawArc(arcRect, startAngle, angle, true, progressPaint); // 绿色的
																			// 圈
																			// 占比例
		canvas.drawCircle(centerX, centerY, innerRadius, innerPaint); // 中间圆
		if (showThumb) {
			bitmapX = getXFromAngle();
			bitmapY = getYFromAngle();
			drawThumb(canvas);
		}

		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuredWidth = getMeasuredWidth();
		measuredHeight = getMeasuredHeight();
		Log.i("measure", measuredWidth + "   " + measuredHeight);
		int min = measuredWidth > measuredHeight ? measuredHeight
				: measuredWidth;
		centerX = measuredWidth / 2; // x center
		centerY = measuredHeight / 2; // y center

		// For 1080 x 1200 px, min is 1080, outerRadius 540 - 260 = 280 and innerRadius 260 with
		// the default barWidth; barWidth changes apply only at the next measure.
		outerRadius = min / 2 - ringPadding; // 大圆半径
		innerRadius = outerRadius - barWidth; // 小圆半径

		left = centerX - outerRadius; // 绿色的左上角x
		right = centerX + outerRadius;
		top = centerY - outerRadius; // 绿色的左上角y
		bottom = centerY + outerRadius;

		// The thumb sits on the outer circle at the current angle; angle 0 is the top.
		initialX = centerX; // 初始点
		initialY = centerY - outerRadius; // 初始点
		// Recomputed here because setAngle calls made before the first measure used a zero center
		// and radius.
		thumbX = (float) (centerX + outerRadius * Math.sin(Math.toRadians(angle)));
		thumbY = (float) (centerY - outerRadius * Math.cos(Math.toRadians(angle)));

		arcRect.set(left, top, right, bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float xPos = event.getX();
		float yPos = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			updateAngleFromPoint(xPos, yPos, false);
			break;
		case MotionEvent.ACTION_UP:
			updateAngleFromPoint(xPos, yPos, true);
			break;
		case MotionEvent.ACTION_MOVE:
			updateAngleFromPoint(xPos, yPos, false);
			break;
		}
		// Returning true keeps the MOVE and UP events of a gesture coming to this view.
		return true;
	}

	public void setAdjustmentFactor(float adjustmentFactor) {
		this.adjustmentFactor = adjustmentFactor;
	}

	public void setAngle(int angle) {
		this.angle = angle;
		thumbX = (float) (centerX + outerRadius * Math.sin(Math.toRadians(angle)));
		thumbY = (float) (centerY - outerRadius * Math.cos(Math.toRadians(angle)));
		// Example: angle 90 gives 25 percent and, with maxProgress 100, progress 25.
		float progressPercent = this.angle / 360.0f * 100.0f;
		float progressVal = (progressPercent / 100) * this.getMaxProgress();
		this.setProgressPercent(Math.round(progressPercent));
		skipAngleUpdate = true;
		this.setProgress(Math.round(progressVal));
	}

	@Override
	public void setBackgroundColor(int backgroundColor) {
		// Colors the inner circle, not the view background; the color's own alpha replaces the
		// transparent start.
		innerPaint.setColor(backgroundColor);
	}

	public void setBarWidth(int barWidth) {
		this.barWidth = barWidth;
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	/**
	 * Only a changed value updates state and notifies. From outside, progress becomes whole
	 * percent and degrees by integer division: 50 of 100 gives 50 percent and 180 degrees, and
	 * setAngle's nested call derives 50 again and does nothing. For 33 of 200 (16 percent, 57
	 * degrees) the nested call derives 32, stores it and notifies for it as well.
	 */
	public void setProgress(int progress) {
		if (this.progress != progress) {
			this.progress = progress;
			if (!skipAngleUpdate) {
				// A maxProgress of 0 throws ArithmeticException here.
				int percent = (progress * 100) / maxProgress;
				int theta = (360 * percent) / 100;
				this.setAngle(theta);
				this.setProgressPercent(percent);
			}
			this.ringChangeListener.onRingChanged(this, this.getProgress());
		}
		skipAngleUpdate = false;
	}

	public void setProgressColor(int progressColor) {
		progressPaint.setColor(progressColor);
	}

	public void setRingBackgroundColor(int ringBackgroundColor) {
		ringPaint.setColor(ringBackgroundColor);
	}

	public void setRingChangeListener(CircularRingViewCallback ringChangeListener) {
		this.ringChangeListener = ringChangeListener;
	}
}
