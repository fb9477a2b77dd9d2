/*
 * Finds ten child views of a timing_item row once and keeps them in package fields, which
 * TimingAdapter.bindViewHolder and TimingSwitchListener use to change text, colors and visibility.
 * The adapter and view go to TimingBaseHolder before any lookup.
 */
package com.welronor.framework.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.light.R;

/**
 * Caches the views of one timing_item row. getView finds them through the view's tag instead of
 * searching again. Text views get TypefaceHolder.typeface.
 */
public class TimingViewHolder extends TimingBaseHolder {
    TextView deviceNameView;
    TextView whenText;
    TextView timingOpenText;
    TextView weekText;
    TextView noticeText;
    ImageView arrow;
    ToggleButton switchButton;
    TextView setTimeText;
    RelativeLayout tipsLayout;
    LinearLayout weekLayout;

    public TimingViewHolder(TimingAdapter adapter, View view) {
        // Java requires the superclass constructor call first.
        super(adapter, view);
        arrow = (ImageView) view.findViewById(R.id.iv_arry);

        deviceNameView = (TextView) view
                .findViewById(R.id.tv_device_name_dis);
        // Of the views found here, only the six text views receive TypefaceHolder.typeface.
        deviceNameView.setTypeface(TypefaceHolder.typeface);
        whenText = (TextView) view
                .findViewById(R.id.tv_when);
        whenText.setTypeface(TypefaceHolder.typeface);
        setTimeText = (TextView) view
                .findViewById(R.id.tv_set_time);
        setTimeText.setTypeface(TypefaceHolder.typeface);
        timingOpenText = (TextView) view
                .findViewById(R.id.tv_timing_open);
        timingOpenText.setTypeface(TypefaceHolder.typeface);
        weekText = (TextView) view
                .findViewById(R.id.tv_week);
        weekText.setTypeface(TypefaceHolder.typeface);
        noticeText = (TextView) view
                .findViewById(R.id.tv_notice);
        noticeText.setTypeface(TypefaceHolder.typeface);
        // Each cast expects the layout's widget type; a different type throws ClassCastException
        // when the holder is built.
        switchButton = (ToggleButton) view
                .findViewById(R.id.task_on_off);
        tipsLayout = (RelativeLayout) view
                .findViewById(R.id.rl_tips);
        weekLayout = (LinearLayout) view
                .findViewById(R.id.ll_week);
    }
}
