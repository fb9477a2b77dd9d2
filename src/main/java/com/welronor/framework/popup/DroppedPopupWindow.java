/*
 * Popup for a device problem. deviceState 0 gives the offline title, 1 the not-found title, and
 * any other value keeps the layout's own title. The retry, help and cancel rows all report to the
 * single click listener given by the caller, which must tell them apart by view.
 */
package com.welronor.framework.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welronor.light.R;

public class DroppedPopupWindow extends PopupWindow {
	private View contentView;
	LinearLayout againLayout,helpLayout,cancelLayout;
	private TextView titleView;  
	public DroppedPopupWindow(Context context,OnClickListener onClickListener,int deviceState) {  
		super(context);   
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.activity_dropped_popup_window, null);
		againLayout = (LinearLayout) contentView.findViewById(R.id.again_lv);
		helpLayout = (LinearLayout) contentView.findViewById(R.id.help_lv);
		cancelLayout = (LinearLayout) contentView.findViewById(R.id.cancel_lv);
		titleView = (TextView) contentView.findViewById(R.id.popup_title);
		if(deviceState==0){
			titleView.setText(context.getResources().getString(R.string.equipment_offline));
		}else if(deviceState==1){
			titleView.setText(context.getResources().getString(R.string.equipment_not_found));
		}
		againLayout.setOnClickListener(onClickListener);
		helpLayout.setOnClickListener(onClickListener);
		cancelLayout.setOnClickListener(onClickListener);
		this.setContentView(contentView);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 70% of the screen width
        int width = (int) (windowManager.getDefaultDisplay().getWidth()*0.7);
		this.setWidth(width);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup takes touch and key input while shown.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// The color's alpha byte is zero, so the popup background is transparent.
		ColorDrawable dw = new ColorDrawable(0xFFFFFF);
		this.setBackgroundDrawable(dw);
	}  
}
