/*
 * Base row holder: keeps the adapter and a row view, and rejects a null view at construction.
 */
package com.welronor.framework.adapter;

import android.view.View;

class ViewHolder {

	View itemView;
	final CirculationAdapter outer;

	public ViewHolder(CirculationAdapter outer, View itemView) {
		this.outer = outer;
		if (itemView == null) {
			throw new IllegalArgumentException("itemView can not be null!");
		}
		this.itemView = itemView;
	}
}
