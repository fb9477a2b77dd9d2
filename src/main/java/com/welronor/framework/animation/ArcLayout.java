/*
 * Lays out equal square children on a circular arc around the view's centre. onMeasure derives the
 * radius from the arc span, child count, child size and padding. It sizes the view to fit a full
 * circle of that radius and measures every child exactly to childSize. onLayout then places the
 * children from arcStart to arcEnd at equal angular steps on that radius. Angles are in degrees,
 * with 0 pointing right and 90 pointing down because screen y grows downward, so the default 270
 * to 360 runs from top to right.
 */
package com.welronor.framework.animation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.welronor.light.StyleableIds;

/**
 * A layout that arranges its square children along an arc around its center.
 */
public class ArcLayout extends ViewGroup {

    /** Arc开始角度 */
    private float arcStart = 270f;
    /** arc结束角度 */
    private float arcEnd = 360f;

    /** 是否使用计算出的半径 (默认使用) */
    private boolean useComputedRadius = true;

    /**
     * Set in onMeasure and read in onLayout, so layout relies on measurement having run first.
     */
    private int radius;

    /** 子View之间的间隔 */
    private int padding = 5;
    /** 布局外边距 */
    private int margin = 10;

    /** 子view尺寸. (必须是正方形). */
    private int childSize;

    public ArcLayout(Context context) {
        super(context);
    }

    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            final TypedArray typedArray = getContext().obtainStyledAttributes(attrs,StyleableIds.ArcLayout,0,0);
            arcStart = typedArray.getFloat(StyleableIds.ArcLayout_fromDegrees, 270f);
            arcEnd = typedArray.getFloat(StyleableIds.ArcLayout_toDegrees, 360f);

            // Negative sizes are clamped to 0; the one-argument constructor leaves childSize at 0.
            childSize = typedArray.getDimensionPixelSize(StyleableIds.ArcLayout_childSize, 0);
            childSize = Math.max(childSize, 0);

            typedArray.recycle();
        }
    }

    /**
     * 根据子View数量与弧度计算半径
     */
    private static int computeRadius(float arcAngle, int childCount, int childSize,
                                     int padding, int minRadius) {
        int radius = minRadius;
        if (childCount >= 2) {
            // Adjacent child centres are joined by a chord of length 2r·sin(step/2), which must
            // reach childSize + padding. Example: a 90° arc with 5 children of size 50 and padding
            // 5 gives perRadius 27 (integer halving), a 22.5° step and sin 11.25° ≈ 0.195, so the
            // radius is 138. With 3 children it is 70, which is raised to the minimum of 100.
            int perRadius = (childSize + padding) / 2;
            float perAngle = arcAngle / (childCount - 1);
            double perSin = Math.sin(Math.toRadians(perAngle / 2.0F));
            radius = (int) (perRadius / perSin);
            radius = Math.max(radius, minRadius);
        }
        return radius;
    }

    /**
     * 获得child View的位置
     */
    private static Rect computeChildRect(int parentX, int parentY,
                                         int radius, float degrees, int size) {
        double childCenterX = parentX + radius * Math.cos(Math.toRadians(degrees));
        double childCenterY = parentY + radius * Math.sin(Math.toRadians(degrees));

        // size / 2 is integer division, so an odd size loses a pixel: 51 gives a 50-pixel square.
        return new Rect((int)(childCenterX - size / 2), (int)(childCenterY - size / 2),
                        (int)(childCenterX + size / 2), (int)(childCenterY + size / 2));
    }

    public int getChildSize() {
        return childSize;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;

        // The radius computed in onMeasure, or 0 (every child centred) when useComputedRadius is off.
        final int radius = useComputedRadius ? this.radius : 0;
        final int childCount = getChildCount();

        // This span is signed, unlike in onMeasure, so an end below the start lays the children
        // out in the reverse direction.
        final float arcDegrees = arcEnd - arcStart;
        // With one child this divides by zero, but that child is placed at arcStart before degrees
        // is stepped; with no children the loop never runs.
        final float perDegrees = arcDegrees / (childCount - 1);

        float degrees = arcStart;
        for (int i = 0; i < childCount; i++) {
            Rect rect = computeChildRect(centerX, centerY, radius, degrees, childSize);
            degrees += perDegrees;
            getChildAt(i).layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final float arcDegrees = Math.abs(arcEnd - arcStart);
        radius = computeRadius(arcDegrees, getChildCount(), childSize, padding, 100);
        // Ignores the measure specs. Example: radius 100, childSize 50, padding 5 and margin 10
        // give 200 + 50 + 5 + 20 = 275 pixels square.
        final int layoutSize = 2 * radius + childSize + padding + margin * 2;

        setMeasuredDimension(layoutSize, layoutSize);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY),
                                  MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY));
        }
    }

    /**
     * 设置Arc
     */
    public void setArc(float startAngle, float endAngle) {
        // Requests layout only when either angle actually changes.
        if (this.arcStart != startAngle || this.arcEnd != endAngle) {
            this.arcStart = startAngle;
            this.arcEnd = endAngle;

            requestLayout();
        }
    }

    /**
     * @param sizePx Must be in pixels. Must be a square.
     */
    public void setChildSize(int sizePx) {
        // Negative sizes and unchanged values are ignored.
        if (childSize != sizePx && sizePx >= 0) {
            childSize = sizePx;
            requestLayout();
        }
    }
}
