/*
 * Finds the views of one device status row once, when DeviceAdapter creates the holder, after
 * DeviceBaseHolder has received the adapter and row. Binding code then fills these fields; the
 * three icons are only looked up here.
 */
package com.welronor.framework.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.light.R;

/**
 * Holds one device row's views; bindDevice fills deviceNameView and statusView.
 */
public class DeviceStatusHolder extends DeviceBaseHolder {

	ImageView lightIcon;
	ImageView warmIcon;
	ImageView arrowIcon;
	TextView deviceNameView;
	TextView statusView;
	
	public DeviceStatusHolder(DeviceAdapter owner,View itemView) {
		super(owner, itemView);
   		// Each cast assumes the layout gives these ids the matching widget types; a mismatch
   		// throws ClassCastException during construction.
   		lightIcon = (ImageView) itemView
				.findViewById(R.id.img_light);
		warmIcon = (ImageView) itemView
				.findViewById(R.id.img_warm);
 		arrowIcon = (ImageView) itemView.findViewById(R.id.img_arry);
  		deviceNameView = (TextView) itemView.findViewById(R.id.device_name);
  		// Typeface set once at creation; bindDevice sets it again on every bind.
  		deviceNameView.setTypeface(TypefaceHolder.typeface);
 		statusView= (TextView) itemView.findViewById(R.id.tv_status);
  		statusView.setTypeface(TypefaceHolder.typeface);
 
 	}
	
	

	
}
