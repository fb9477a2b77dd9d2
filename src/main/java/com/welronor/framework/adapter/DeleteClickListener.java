/*
 * Records which list row asked for deletion, then opens the adapter's shared delete dialog and
 * refreshes the list.
 */
package com.welronor.framework.adapter;

import android.util.Log;
import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	final BoundDeviceListAdapter adapter;
	final int position;

	DeleteClickListener(BoundDeviceListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	
	public void onClick(View v) {
		Log.i("asd_item_delete", position + "");
		// This is set before show, so selectedPosition already names this row while the dialog is
		// open.
		adapter.selectedPosition = position;

		adapter.deleteDialog.show();
		adapter.notifyDataSetChanged();
	}
}
