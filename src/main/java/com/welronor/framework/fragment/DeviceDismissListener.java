/*
 * Restores full window opacity when the device popup closes, by setting the host activity window's
 * alpha back to 1 so any dimming applied while the popup was open is undone.
 */
package com.welronor.framework.fragment;

import android.support.v4.app.Fragment;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 
 * @ClassName: DeviceDismissListener
 * @type 设备界面的popup窗体消失监听器
 */
class DeviceDismissListener implements PopupWindow.OnDismissListener {
	private Fragment owner;

	DeviceDismissListener(Fragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onDismiss() {
		WindowManager.LayoutParams lp = owner.getActivity()
				.getWindow().getAttributes();
		lp.alpha = 1f;
		owner.getActivity().getWindow().setAttributes(lp);
	}
}
