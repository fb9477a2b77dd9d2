/*
 * Stand-in for PullToRefreshSwipeListView, a pull-to-refresh list of swipeable rows that sits beside
 * the Android-PullToRefresh library (com.handmark.pulltorefresh.library) but is not part of its
 * 2.1.1 release. Built on the real library's PullToRefreshAdapterViewBase, like its
 * PullToRefreshListView; the rows swipe through SwipeListView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshSwipeListView extends PullToRefreshAdapterViewBase<SwipeListView> {

	public PullToRefreshSwipeListView(Context context) {
		super(context);
	}

	public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected SwipeListView createRefreshableView(Context context, AttributeSet attrs) {
		SwipeListView lv = new SwipeListView(context, attrs);
		// As in PullToRefreshListView, so the id given in XML stays on this wrapper only.
		lv.setId(android.R.id.list);
		return lv;
	}
}
