package com.welronor.framework.listener;

import com.welronor.framework.widget.WheelView;

/**
 * Paired callbacks around one WheelView scroll: started first, finished once scrolling stops.
 */
public interface OnWheelScrollListener {

	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel
	 */
	void onScrollingFinished(WheelView wheel);
}
