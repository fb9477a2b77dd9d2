/*
 * Base row holder that ties an inflated row view to its DelayedAdapter and rejects a null view.
 */
package com.welronor.framework.adapter;

import android.view.View;

class DelayedBaseHolder {

	View itemView;
	final DelayedAdapter adapter;
	public DelayedBaseHolder(DelayedAdapter adapter, View itemView) {
		super();
		this.adapter = adapter;
		if(itemView == null){
			throw new  IllegalArgumentException("itemView can not be null!");
		}
		this.itemView = itemView;
	}
}
