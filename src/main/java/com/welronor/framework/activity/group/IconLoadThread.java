/*
 * Thread wrapper whose run calls SceneIconActivity.loadIconBitmaps.
 */
package com.welronor.framework.activity.group;

class IconLoadThread extends Thread {

	final SceneIconActivity activity;

	IconLoadThread(SceneIconActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.loadIconBitmaps();
	}
}
