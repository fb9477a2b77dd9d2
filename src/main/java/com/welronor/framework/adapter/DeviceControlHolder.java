/*
 * Caches every control and label of a bound-device row so the adapter can reach them without
 * calling findViewById on each bind. All lookups happen in the constructor, after BaseViewHolder
 * has received the adapter and the row. Only the two text views get a typeface here.
 */
package com.welronor.framework.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.light.R;

/**
 * Holds the views of one fragment_device_list_item row. The typeface is applied once here, not on
 * every bind. getView sets the row part widths and the rename and delete listeners on each bind,
 * since rows are recycled.
 */
public class DeviceControlHolder extends BaseViewHolder {
	RelativeLayout powerButton;
	RelativeLayout settingsButton;
	TextView nameText;
	ImageView warmIcon;
	ImageView switchIcon;
	TextView switchText;
	View leftView;
	View rightView;
	View renameView;
	View deleteView;

	public DeviceControlHolder(BoundDeviceListAdapter adapter, View itemView)
	{
		super(adapter, itemView);

		// Each cast assumes the layout gives the id that widget type; a mismatch throws
		// ClassCastException when the holder is built, not later on bind.
		this.powerButton = ((RelativeLayout) itemView
				.findViewById(R.id.powerOn));
		this.settingsButton = ((RelativeLayout) itemView
				.findViewById(R.id.rl_set));

		this.nameText = ((TextView) itemView
				.findViewById(R.id.tv_light_double_name));
		// The shared TypefaceHolder.typeface is read at creation. If it is still null when a row
		// is inflated, the view keeps its default face.
		this.nameText.setTypeface(TypefaceHolder.typeface);

		this.warmIcon = ((ImageView) itemView.findViewById(R.id.ivWarm));

		this.switchIcon = ((ImageView) itemView.findViewById(R.id.iv_swich_icon));
		this.switchText = ((TextView) itemView.findViewById(R.id.tv_swich));
		this.switchText.setTypeface(TypefaceHolder.typeface);

		this.leftView = itemView.findViewById(R.id.item_left);
		this.rightView = itemView.findViewById(R.id.item_right);

		this.renameView = itemView.findViewById(R.id.item_rename);
		this.deleteView = itemView.findViewById(R.id.item_delete);
	}
}
