/*
 * Looks up the child views of one inflated circulation_item row once and keeps them in fields that
 * bindItem and SwitchListener fill and toggle. The text views get the shared TypefaceHolder
 * typeface at creation, so a recycled row keeps its font when rebound; the arrow, the switch and
 * the two layouts keep their layout defaults. CirculationAdapter.getView creates one holder per
 * new row view and stores it in the view's tag, passing the adapter and the view to ViewHolder,
 * which rejects a null view before any lookup runs.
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

public class CirculationHolder extends ViewHolder {
	TextView deviceName;
	TextView whenText;
	ImageView arrow;
	TextView openTimeText;
	TextView closeTimeText;
	TextView onTimeText;
	TextView offTimeText;
	TextView weekText;
	TextView noticeText;
	/**
	 * Gets a new SwitchListener on every bind, which replaces the one from the row's previous
	 * position.
	 */
	ToggleButton taskSwitch;
	RelativeLayout tipsLayout;
	LinearLayout weekLayout;

	public CirculationHolder(CirculationAdapter outer, View itemView) {
		super(outer, itemView);
		arrow = (ImageView) itemView.findViewById(R.id.iv_circulation_arry);
		deviceName = (TextView) itemView
				.findViewById(R.id.tv_circul_device_name_dis);
		deviceName.setTypeface(TypefaceHolder.typeface);
		whenText = (TextView) itemView.findViewById(R.id.tv_circul_when);
		whenText.setTypeface(TypefaceHolder.typeface);
		openTimeText = (TextView) itemView
				.findViewById(R.id.tv_circul_set_open_time);
		openTimeText.setTypeface(TypefaceHolder.typeface);
		closeTimeText = (TextView) itemView
				.findViewById(R.id.tv_circul_set_close_time);
		closeTimeText.setTypeface(TypefaceHolder.typeface);
		onTimeText = (TextView) itemView.findViewById(R.id.tv_circul_set_on_time);
		onTimeText.setTypeface(TypefaceHolder.typeface);
		offTimeText = (TextView) itemView.findViewById(R.id.tv_circul_set_off_time);
		offTimeText.setTypeface(TypefaceHolder.typeface);
		weekText = (TextView) itemView.findViewById(R.id.tv_circulation_week);
		weekText.setTypeface(TypefaceHolder.typeface);
		noticeText = (TextView) itemView.findViewById(R.id.tv_circulation_notice);
		noticeText.setTypeface(TypefaceHolder.typeface);
		taskSwitch = (ToggleButton) itemView.findViewById(R.id.circulation_task_on_off);
		tipsLayout = (RelativeLayout) itemView.findViewById(R.id.rl_circulation_tips);
		weekLayout = (LinearLayout) itemView.findViewById(R.id.ll_circulation_week);
	}
}
