/*
 * Looks up the views of one delayed_item row once, so a recycled row can be rebound without
 * searching it again. Each text view gets the shared TypefaceHolder font, while the arrow image
 * and the toggle keep their own. bindView fills the name, label, delay, on/off and countdown
 * texts, and DelayedCheckListener writes the countdown text when the toggle is turned on.
 */
package com.welronor.framework.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.light.R;

public class DelayedViewHolder extends DelayedBaseHolder {
 
 	ImageView arrowImage;
	TextView deviceNameView;
	TextView whenView;
	TextView minView;
    TextView openView;
	TextView noticeView;
	ToggleButton switchButton; 
	
	public DelayedViewHolder(DelayedAdapter owner, View itemView) {
		super(owner, itemView);
 		arrowImage = (ImageView) itemView
				.findViewById(R.id.iv_delayed_arry);
		deviceNameView = (TextView) itemView
				.findViewById(R.id.tv_delayed_device_name_dis);
		deviceNameView
				.setTypeface(TypefaceHolder.typeface);
 		whenView = (TextView) itemView.findViewById(R.id.tv_delayed_when);
		whenView.setTypeface(TypefaceHolder.typeface);
		minView = (TextView) itemView.findViewById(R.id.tv_delayed_min);
		minView.setTypeface(TypefaceHolder.typeface);
  		openView = (TextView) itemView
				.findViewById(R.id.tv_delayed_open);
   		openView.setTypeface(TypefaceHolder.typeface);
		noticeView = (TextView) itemView.findViewById(R.id.tv_delay_notice);
		noticeView .setTypeface(TypefaceHolder.typeface);
 		switchButton = (ToggleButton) itemView
				.findViewById(R.id.delayed_task_on_off); 
  	}
 

}
