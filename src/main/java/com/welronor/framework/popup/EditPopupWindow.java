/*
 * Bottom popup with edit, rename and delete rows that all report to the caller's click listener.
 * The delete row is hidden for positions 0 and 1 and shown for any other position. A release above
 * the layout closes it through EditPopupTouchListener.
 */
package com.welronor.framework.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welronor.light.R;

public class EditPopupWindow extends PopupWindow {
	View contentView;
	LinearLayout editLayout,renameLayout,deleteLayout;  
	public EditPopupWindow(Activity context,OnClickListener onclickListener,int position) { 
		super(context);  
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
		contentView = inflater.inflate(R.layout.edit_pop_layout, null);
		editLayout = (LinearLayout) contentView.findViewById(R.id.edit_pop_lv);
		renameLayout = (LinearLayout) contentView.findViewById(R.id.rename_pop_lv);
		deleteLayout = (LinearLayout) contentView.findViewById(R.id.delete_pop_lv);
		// Example: position 2 shows delete; position 0 or 1 hides it with GONE, so it takes no
		// space.
		if(position == 0 ||position == 1){
			deleteLayout.setVisibility(View.GONE);
		}else{
			deleteLayout.setVisibility(View.VISIBLE);
		}
		editLayout.setOnClickListener(onclickListener);
		renameLayout.setOnClickListener(onclickListener);
		deleteLayout.setOnClickListener(onclickListener);
		this.setContentView(contentView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// The color's alpha byte is zero, so the background is transparent.
		ColorDrawable dw = new ColorDrawable(0xFFFFFF);  
		this.setBackgroundDrawable(dw);  
		// The listener reads contentView, so contentView must be set before any touch arrives.
		contentView.setOnTouchListener(new EditPopupTouchListener(this));                 
	} 
}
