/*
 * Stand-in for SwipeListView, the list that PullToRefreshSwipeListView wraps (not part of the
 * Android-PullToRefresh 2.1.1 release). A horizontal swipe on a row scrolls that row left by
 * getRightViewWidth() to reveal the part laid out beyond its right edge (the rename and delete
 * buttons); a swipe back, or any tap while a row is open, closes it. A tap on the revealed part
 * still reaches the button under it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class SwipeListView extends ListView {

	private static final int NONE = 0;
	private static final int SWIPE = 1;
	private static final int BLOCK = 2;

	private final int rightViewWidth;
	private final int touchSlop;

	private int mode = NONE;
	private float downX;
	private float downY;
	private int startScroll;
	private View touchedRow;
	private int touchedPosition = INVALID_POSITION;
	private View openRow;
	private int openPosition = INVALID_POSITION;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rightViewWidth = (int) (140 * context.getResources().getDisplayMetrics().density + 0.5f);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Width of the hidden part at the right of each row, in pixels.
	 */
	public int getRightViewWidth() {
		return rightViewWidth;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mode = NONE;
				downX = x;
				downY = y;
				touchedPosition = pointToPosition((int) x, (int) y);
				touchedRow = touchedPosition == INVALID_POSITION ? null
						: getChildAt(touchedPosition - getFirstVisiblePosition());
				if (openRow != null && (touchedRow != openRow || x < openRow.getRight() - rightViewWidth)) {
					// A touch outside the revealed buttons only closes the open row.
					closeOpenRow();
					mode = BLOCK;
					return true;
				}
				startScroll = touchedRow == null ? 0 : touchedRow.getScrollX();
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == BLOCK) {
					return true;
				}
				float dx = x - downX;
				if (mode == NONE && openRow != null && Math.abs(y - downY) > touchSlop) {
					// The list is about to scroll: the open row closes before rows are recycled.
					closeOpenRow();
				}
				if (mode == NONE && touchedRow != null && Math.abs(dx) > touchSlop
						&& Math.abs(dx) > Math.abs(y - downY)) {
					mode = SWIPE;
					if (getParent() != null) {
						getParent().requestDisallowInterceptTouchEvent(true);
					}
					// The row's buttons and the list drop the press they had started.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				if (mode == SWIPE) {
					int scroll = (int) (startScroll - dx);
					touchedRow.scrollTo(Math.max(0, Math.min(rightViewWidth, scroll)), 0);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mode == BLOCK) {
					mode = NONE;
					return true;
				}
				if (mode == SWIPE) {
					mode = NONE;
					// Snaps open past half the width, closed otherwise.
					if (touchedRow.getScrollX() > rightViewWidth / 2) {
						if (openRow != null && openRow != touchedRow) {
							openRow.scrollTo(0, 0);
						}
						touchedRow.scrollTo(rightViewWidth, 0);
						openRow = touchedRow;
						openPosition = touchedPosition;
					} else {
						touchedRow.scrollTo(0, 0);
						if (openRow == touchedRow) {
							openRow = null;
							openPosition = INVALID_POSITION;
						}
					}
					return true;
				}
				if (openRow != null) {
					// A tap on a revealed button: the button gets it, then the row closes.
					boolean handled = super.dispatchTouchEvent(ev);
					closeOpenRow();
					return handled;
				}
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// Rows are recycled: only the view now showing the open position stays scrolled.
		if (openPosition != INVALID_POSITION && openPosition >= getCount()) {
			openRow = null;
			openPosition = INVALID_POSITION;
		}
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (first + i == openPosition) {
				child.scrollTo(rightViewWidth, 0);
				openRow = child;
			} else if (child.getScrollX() != 0 && !(mode == SWIPE && child == touchedRow)) {
				child.scrollTo(0, 0);
			}
		}
	}

	private void closeOpenRow() {
		if (openRow != null) {
			openRow.scrollTo(0, 0);
		}
		openRow = null;
		openPosition = INVALID_POSITION;
	}
}
