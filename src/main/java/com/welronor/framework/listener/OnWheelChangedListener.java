package com.welronor.framework.listener;

import com.welronor.framework.widget.WheelView;

/**
 * Notified with the previous and new current item whenever a WheelView's current item changes.
 */
public interface OnWheelChangedListener {

	/**
	 * Callback method to be invoked when current item changed
	 * @param wheel
	 * @param oldValue
	 * @param newValue
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);

}
