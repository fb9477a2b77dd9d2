/*
 * Records the tapped row in selectedPosition and opens the adapter's shared rename dialog.
 */
package com.welronor.framework.adapter;

import android.view.View;

class RenameClickListener implements View.OnClickListener {
	final BoundDeviceListAdapter adapter;
	final int position;

	RenameClickListener(BoundDeviceListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	
	public void onClick(View v) {
		// The position is stored before the dialog appears.
		adapter.selectedPosition = position;

		adapter.renameDialog.show();
	}
}
