/*
 * Click listener that broadcasts an INITPOPUWINDOW action through LocalBroadcastManager for one
 * row.
 */
package com.welronor.framework.adapter;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

class PopupClickListener implements View.OnClickListener {
	final int position;
	final SceneGroupAdapter adapter;

	PopupClickListener(SceneGroupAdapter paramSceneGroupAdapter, int paramInt) {
		adapter = paramSceneGroupAdapter;
		position = paramInt;
	}

	@Override
	public void onClick(View paramView) {
		Intent localIntent = new Intent("INITPOPUWINDOW");
		// The position is sent as a String extra, so receivers read it with getStringExtra, not
		// getIntExtra.
		localIntent.putExtra("position", "" + position);
		LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(localIntent);
	}
}
