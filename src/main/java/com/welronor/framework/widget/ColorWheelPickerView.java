/*
 * Builds the disc from two shaders each time the view is sized, follows a single touch gesture to
 * place a marker, and computes the picked colour from the touch's angle and its distance from the
 * centre. Touch handling, the marker and drawing share the centre and radius fields. Nothing is
 * drawn or tracked until onSizeChanged has set a positive radius.
 */
package com.welronor.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour wheel: the hue runs clockwise round the disc from red at the right, the saturation from
 * white at the centre to full at the rim. A touch that starts inside the disc moves the marker and,
 * when the finger is lifted, reports Color.HSVToColor(hue, saturation, 1) and "#RRGGBB" to the
 * listener. Touches are taken whether or not the view is clickable.
 */
public class ColorWheelPickerView extends View {

	/**
	 * Seven stops spaced evenly 60° apart match HSV hues 0, 60 and so on up to 360; red at both
	 * ends closes the sweep without a seam.
	 */
	private static final int[] HUES = { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
			Color.MAGENTA, Color.RED };

	private Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float centerX;
	private float centerY;
	private float radius;
	private float markerX;
	private float markerY;
	/**
	 * tracking means the current gesture began inside the disc; picked means a marker position
	 * exists, so the marker is drawn.
	 */
	private boolean tracking;
	private boolean picked;
	private ResultCallback colorListener;

	/**
	 * Both constructors set up the same marker: a 4 px dark grey outline.
	 */
	public ColorWheelPickerView(Context context) {
		super(context);
		markerPaint.setStyle(Paint.Style.STROKE);
		markerPaint.setStrokeWidth(4);
		markerPaint.setColor(Color.DKGRAY);
	}

	public ColorWheelPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		markerPaint.setStyle(Paint.Style.STROKE);
		markerPaint.setStrokeWidth(4);
		markerPaint.setColor(Color.DKGRAY);
	}

	public void setOnColorChangedListener(ResultCallback listener) {
		colorListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		centerX = w / 2f;
		centerY = h / 2f;
		// The disc fits the shorter side; for example, a 400x300 view gets radius 150 centred at
		// (200, 150).
		radius = Math.min(w, h) / 2f;
		if (radius > 0) {
			Shader hue = new SweepGradient(centerX, centerY, HUES, null);
			// White at the centre fades to transparent white at the rim and lies over the hue
			// sweep, so saturation rises with distance from the centre.
			Shader saturation = new RadialGradient(centerX, centerY, radius, Color.WHITE, 0x00FFFFFF,
					Shader.TileMode.CLAMP);
			wheelPaint.setShader(new ComposeShader(hue, saturation, PorterDuff.Mode.SRC_OVER));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Before the first sizing, or at zero size, nothing is drawn.
		if (radius <= 0) {
			return;
		}
		canvas.drawCircle(centerX, centerY, radius, wheelPaint);
		if (picked) {
			canvas.drawCircle(markerX, markerY, 12, markerPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx = event.getX() - centerX;
		float dy = event.getY() - centerY;
		float distance = (float) Math.sqrt(dx * dx + dy * dy);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning false on a miss means this view gets no further events from that gesture.
			tracking = radius > 0 && distance <= radius;
			if (!tracking) {
				return false;
			}
			moveMarker(dx, dy, distance);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (tracking) {
				moveMarker(dx, dy, distance);
			}
			return tracking;
		case MotionEvent.ACTION_UP:
			if (tracking) {
				tracking = false;
				moveMarker(dx, dy, distance);
				// View y grows downward, so the atan2 angle grows clockwise just as the sweep
				// does. A release at (radius, 0) from the centre gives hue 0 and saturation 1,
				// which is Color.RED, reported as "#FF0000". A release straight above gives -90,
				// which is moved to 270.
				float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
				if (hue < 0) {
					hue += 360;
				}
				// Saturation is capped at 1 for a release outside the disc, matching the marker
				// held on the rim; the value component is always 1.
				int color = Color.HSVToColor(new float[] { hue, Math.min(distance / radius, 1f), 1f });
				if (colorListener != null) {
					// Masking drops the alpha byte, so the text is always six hex digits.
					colorListener.onResult(color, String.format("#%06X", color & 0xFFFFFF));
				}
				return true;
			}
			return false;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture keeps the marker where it was and reports nothing.
			tracking = false;
			return true;
		default:
			// Other actions, such as extra pointers, are consumed only while a gesture is being
			// tracked.
			return tracking;
		}
	}

	/** Puts the marker at the touch, held on the rim when the finger goes outside the disc. */
	private void moveMarker(float dx, float dy, float distance) {
		// For example, with radius 100, a touch 200 away gives scale 0.5, so the marker sits 100
		// from the centre in the same direction.
		float scale = distance > radius ? radius / distance : 1f;
		markerX = centerX + dx * scale;
		markerY = centerY + dy * scale;
		picked = true;
		invalidate();
	}
}
