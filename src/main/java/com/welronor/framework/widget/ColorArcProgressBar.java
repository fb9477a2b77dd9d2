/*
 * Draws a gauge-style arc: a thin background arc of sweepAngle degrees from startAngle, a thicker
 * gradient arc of progressSweep degrees over it, optional ticks, and optional centered percent and
 * hint text. The size comes from a diameter based on screen width, not from layout, and
 * initPaints, onMeasure and setDiameter derive the same square size and center from diameter,
 * padding, progressWidth and margin. setCurrentValues clamps a value against maxValue and either
 * turns it straight into a sweep or resets to zero and starts a Timer task. onDraw reads the
 * fields each frame and requests the next.
 */
package com.welronor.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.welronor.light.R;
import com.welronor.light.StyleableIds;

import java.util.Timer;

public class ColorArcProgressBar extends View {

    private int diameter = 500;//直径 d = 2r
    private float padding = dpToPx(0);
    private float tickLength = dpToPx(0);
    private float progressWidth = dpToPx(10);//圆弧的宽度
    private float bgArcWidth = dpToPx(2);//圆弧的背景宽度
    private boolean showTicks;//是否显示刻度
    private boolean showCenterText;//是否显示中间提示文字
    private boolean showCurrentValue;//是否显示中间的当前进度文字
    private boolean enableAnimation;//是否启用动画
    private String hintText;//中间的提示文本
    /**
     * Canvas angles run clockwise from the right, so 135 to 405 degrees leaves a 90-degree gap at
     * the bottom.
     */
    private float startAngle = 135;//起始角度
    private float sweepAngle = 270;//绘制角度
    private int[] gradientColors = {Color.GREEN, Color.YELLOW, Color.RED, Color.RED};//渐变颜色数组
    private float maxValue = 60;//仪表盘的最大值
    float currentValue = 0;//仪表盘的当前值   value为currentValue / maxValue的百分比
    private int animationDuration = 60000;//动画时长
    private float valueTextSize = dpToPx(16);//中间值的大小
    private float unitTextSize = dpToPx(15);//单位文本的大小
    private float hintTextSize = dpToPx(12);//提示文本的大小
    private final int margin = dpToPx(0);

    /**
     * Degrees of the colored arc, from 0 to sweepAngle.
     */
    float progressSweep = 0;//当前进度
    private float previousSweep;
    float valueScale;//sweepAngle / maxValues
    private Paint bgArcPaint;
    private Paint progressArcPaint;
    private Paint valuePaint;
    private Paint unitPaint;
    private Paint tickPaint;
    private Paint hintPaint;
    private RectF arcRect;

    private String hintTextColor = "#676767";//提示文本的颜色
    private String tickColor ="#111111";//刻度颜色
    private String minorTickColor  = "#111111";
    private String textColor = "#111111";

    private float centerX;
    private float centerY;

    private boolean showCurrentSpeed = true;

    Timer animationTimer;


    public ColorArcProgressBar(Context context) {
        super(context, null);
        initPaints();
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        readAttributes(context, attrs);
        initPaints();
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaints();
    }


    /**
     * Adding half a pixel away from zero before the int cast rounds to nearest: at density 3, 10
     * dp gives 30.5 and so 30, and 1.4 dp gives 4.7 and so 4.
     */
    private int dpToPx(float dp) {
        return (int) ((dp >= 0 ? 1 : -1) * 0.5f + dp * getContext().getResources().getDisplayMetrics().density);
    }


    private void initPaints(){


        // Integer arithmetic makes this a sixth of the screen width: 1080 px gives 540 * 20 / 60 =
        // 180.
        diameter = getScreenWidth() / 2 * 20 / 60;

        arcRect = new RectF();
        // The stroke is centered on the path, so insetting by half progressWidth keeps the thick
        // arc inside the measured square.
        arcRect.top = padding + progressWidth/2 + margin;
        arcRect.left = padding + progressWidth/2  + margin;
        arcRect.right = diameter + (padding + progressWidth/2 + margin);
        arcRect.bottom = diameter + (padding + progressWidth/2 + margin) ;

        centerX = (2 * padding + progressWidth + diameter + margin * 2) / 2;
        centerY = (2 * padding + progressWidth + diameter + margin * 2) / 2;

        tickPaint = new Paint();
        tickPaint.setColor(Color.parseColor(tickColor));

        bgArcPaint = new Paint();
        bgArcPaint.setAntiAlias(true);
        bgArcPaint.setStyle(Paint.Style.STROKE);//设置填充空心
        bgArcPaint.setStrokeWidth(bgArcWidth);
        bgArcPaint.setColor(getResources().getColor(R.color.darker_gray));
        bgArcPaint.setStrokeCap(Paint.Cap.ROUND);//设置笔刷样式（圆弧两头为圆弧）

        progressArcPaint = new Paint();
        progressArcPaint.setAntiAlias(true);
        progressArcPaint.setStyle(Paint.Style.STROKE);
        progressArcPaint.setStrokeCap(Paint.Cap.ROUND);
        progressArcPaint.setStrokeWidth(progressWidth);
        progressArcPaint.setColor(Color.GREEN);//扫过区域的颜色

        valuePaint = new Paint();
        valuePaint.setTextSize(valueTextSize);
        valuePaint.setColor(getResources().getColor(R.color.white));
        valuePaint.setTextAlign(Paint.Align.CENTER);


        unitPaint = new Paint();
        unitPaint.setTextSize(unitTextSize);
        unitPaint.setColor(Color.parseColor(hintTextColor));
        unitPaint.setTextAlign(Paint.Align.CENTER);

        hintPaint = new Paint();
        hintPaint.setTextSize(hintTextSize);
        hintPaint.setColor(Color.parseColor(hintTextColor));
        hintPaint.setTextAlign(Paint.Align.CENTER);

    }

    /**
     * Runs before initPaints in the attribute constructors, so widths and sweep read here shape
     * the rectangle built there; missing second and third colors fall back to the first.
     */
    private void readAttributes(Context context, AttributeSet attrs){
        TypedArray arr = context.obtainStyledAttributes(attrs, StyleableIds.ColorArcProgressBar);
        int firstColor = arr.getColor(StyleableIds.ColorArcProgressBar_front_color1, Color.GREEN);
        int secondColor = arr.getColor(StyleableIds.ColorArcProgressBar_front_color2, firstColor);
        int thirdColor = arr.getColor(StyleableIds.ColorArcProgressBar_front_color3, firstColor);
        gradientColors = new int[]{firstColor,secondColor,thirdColor,thirdColor};

        sweepAngle = arr.getInteger(StyleableIds.ColorArcProgressBar_total_engle, 270);

        bgArcWidth = arr.getDimension(StyleableIds.ColorArcProgressBar_back_width, dpToPx(2));
        progressWidth = arr.getDimension(StyleableIds.ColorArcProgressBar_front_width, dpToPx(2));


        showCenterText = arr.getBoolean(StyleableIds.ColorArcProgressBar_is_need_title, false);
        showCurrentValue = arr.getBoolean(StyleableIds.ColorArcProgressBar_is_need_content, false);
        enableAnimation = arr.getBoolean(StyleableIds.ColorArcProgressBar_is_need_unit, false);
        showTicks = arr.getBoolean(StyleableIds.ColorArcProgressBar_is_need_dial, false);

        hintText = arr.getString(StyleableIds.ColorArcProgressBar_string_title);


        currentValue = arr.getFloat(StyleableIds.ColorArcProgressBar_current_value, 0);
        maxValue = arr.getFloat(StyleableIds.ColorArcProgressBar_max_value, 60);
        // maxValue is already assigned above, so this clamps and converts against the new maximum.
        setCurrentValues(currentValue, false, context);
        setMaxValues(maxValue);


        arr.recycle();

    }
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        //抗锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // Each of 40 steps rotates the canvas 9 degrees about the center, 360 in all, so the arcs
        // below see the original orientation. Ticks are drawn at the top and reach each position
        // by rotation; steps 16 to 24 draw nothing, leaving 144 to 216 degrees around the bottom
        // empty like the arc's gap. Every fifth step draws a major tick across the padding, the
        // rest a tickLength tick centered in it.
        if(showTicks){
            for(int i = 0; i < 40; i++){
                if(i > 15 && i < 25){
                    canvas.rotate(9, centerX, centerY);
                }else{
                    if(i % 5 == 0){
                        tickPaint.setStrokeWidth(dpToPx(2));
                        tickPaint.setColor(Color.parseColor(tickColor));
                        canvas.drawLine(centerX, centerY - diameter / 2 - progressWidth / 2 - margin, centerX, centerY - diameter / 2 - progressWidth / 2 - margin - padding, tickPaint);
                    }else{
                        tickPaint.setStrokeWidth(dpToPx(1.4f));
                        tickPaint.setColor(Color.parseColor(minorTickColor));
                        canvas.drawLine(centerX, centerY - diameter / 2 - progressWidth / 2 - margin - (padding - tickLength)/2, centerX, centerY - diameter / 2 - progressWidth / 2 - margin - (padding - tickLength)/2 - tickLength, tickPaint);
                    }
                    canvas.rotate(9, centerX, centerY);
                }
            }
        }

        //绘制圆弧  的 进度条背景
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, bgArcPaint);

        //绘制 圆弧  的 进度
        SweepGradient sweepGradient = new SweepGradient(centerX, centerY, gradientColors, null);
        Matrix matrix = new Matrix();
        // With no positions the four colors sit at 0, 120, 240 and 360 degrees; rotating by 130
        // puts the first just before the 135-degree start and the third at 370, held through the
        // end at 405 because the fourth repeats it.
        matrix.setRotate(130, centerX, centerY);
        sweepGradient.setLocalMatrix(matrix);
        progressArcPaint.setShader(sweepGradient);

        canvas.drawArc(arcRect, startAngle, progressSweep, false, progressArcPaint);

        // Needs both flags; 30 of 60 shows 50%, and the baseline a third of the text size below
        // center roughly centers the digits.
        if(showCurrentValue && showCurrentSpeed){
            //绘制 数字
            canvas.drawText(String.format("%.0f", currentValue / maxValue * 100)+ "%", centerX, centerY + valueTextSize / 3, valuePaint);
        }

        // drawText needs a non-null string, and hintText is set only from the attribute.
        if(showCenterText) canvas.drawText(hintText, centerX, centerY - valueTextSize * 2/3, hintPaint);

        // Requesting a draw from inside onDraw redraws every frame, so changed progressSweep and
        // currentValue show without another invalidate.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are ignored: a 180 px diameter with a 30 px stroke and zero padding and margin
        // gives 210 px.
        int viewWidth = (int) (2 * padding + progressWidth  + diameter + margin * 2);
        int viewHeight = (int) (2 * padding + progressWidth  + diameter + margin * 2);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * 动态设置弧度宽度
     */
    public void setBgArcWidth(int bgArcWidth){
        this.bgArcWidth = bgArcWidth;
        bgArcPaint.setStrokeWidth(bgArcWidth);
    }

    /**
     * 动态设置直径d = 2r R = r + progressWidth / 2
     */
    public void setDiameter(int diameter){
        // Unlike initPaints this takes dp; requestLayout lets onMeasure apply the new size.
        this.diameter = dpToPx(diameter);
        float inset = padding + progressWidth / 2 + margin;
        arcRect.set(inset, inset, this.diameter + inset, this.diameter + inset);
        centerX = centerY = (2 * padding + progressWidth + this.diameter + margin * 2) / 2;
        requestLayout();
    }


    /**
     * 动态设置当前进度
     */
    public void setCurrentValues(float currentValues, boolean andStartAnimation, final Context context){
        // 75 with a maximum of 60 becomes 60.
        if(currentValues > maxValue){
            currentValues = maxValue;
        }
        if(currentValues < 0){
            currentValues = 0;
        }
        this.currentValue = currentValues;
        previousSweep = progressSweep;
        if(andStartAnimation){
            // Only one timer runs: the previous one is cancelled before a task is scheduled after
            // 100 ms and every 100 ms.
            progressSweep = 0;
            currentValue = 0;
            if(animationTimer != null) animationTimer.cancel();
            animationTimer = new Timer();
            animationTimer.schedule(new ProgressAnimationTask(this, context), 100, 100);
        }else{
            // Without animation the timer is cancelled and the arc jumps to the value.
            if(animationTimer != null) animationTimer.cancel();
            progressSweep = currentValue * sweepAngle / maxValue;
        }
    }

    /**
     * 设置最大值
     */
    public void setMaxValues( float maxValues){
        // progressSweep stays as it is until the next setCurrentValues call.
        this.maxValue = maxValues;
        this.valueScale = sweepAngle / maxValues;
    }

    public void setHintSize(int hintTextSize){
        this.hintTextSize = hintTextSize;
        hintPaint.setTextSize(hintTextSize);
    }

    /**
     * 设置仪表盘的进度条宽度
     */
    public void setProgressWidth(int progressWidth) {
        this.progressWidth = progressWidth;
        progressArcPaint.setStrokeWidth(progressWidth);
    }

    /**
     * 设置是否显示当前的速度值
     */
    public void setIsShowCurrentSpeed(boolean showCurrentSpeed) {
        this.showCurrentSpeed = showCurrentSpeed;
    }

    public void setTextSize(int textSize){
        this.valueTextSize = textSize;
        valuePaint.setTextSize(textSize);
    }
}
