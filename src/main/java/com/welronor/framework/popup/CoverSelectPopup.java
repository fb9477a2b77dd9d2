/*
 * Bottom popup offering album and photo choices, which both send clicks to the caller's listener.
 * The cancel button closes the popup through PopupCancelClickListener. A release above the layout
 * closes it through PopupOutsideTouchListener.
 */
package com.welronor.framework.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welronor.light.R;

public class CoverSelectPopup extends PopupWindow {
	View contentView;
	private TextView albumButton;
	private TextView photoButton;
	private Button cancelButton;

	public CoverSelectPopup(final Activity context, OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the popup's own width and height settings size it.
		contentView = inflater.inflate(R.layout.cover_select_pop_layout, null);
		albumButton = (TextView) contentView.findViewById(R.id.btn_album);
		photoButton = (TextView) contentView
				.findViewById(R.id.btn_photo_graph);
		cancelButton = (Button) contentView.findViewById(R.id.btn_cancel_join);
		albumButton.setOnClickListener(itemsOnClick);
		photoButton.setOnClickListener(itemsOnClick);
		this.setContentView(contentView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup takes touch and key input while shown.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// The color's alpha byte is zero, so the background is fully transparent.
		ColorDrawable dw = new ColorDrawable(0xFFFFFF);
		this.setBackgroundDrawable(dw);
		contentView.setOnTouchListener(new PopupOutsideTouchListener(this));
		cancelButton.setOnClickListener(new PopupCancelClickListener(this));
	}
}
