/*
 * Shows and hides the second child by visibility alone, with no movement. FrameLayout stacks its
 * children, so the menu covers the content while it is visible.
 */
package com.welronor.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the main screen and its side menu. The first child is the content; the second child is
 * the menu, laid over the content and hidden until openMenu(). closeMenu() hides it again.
 */
public class SlidingMenuView extends FrameLayout {

	public SlidingMenuView(Context context) {
		super(context);
	}

	public SlidingMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void openMenu() {
		// getChildAt returns null when there are fewer than two children, and then both methods do
		// nothing.
		View menu = getChildAt(1);
		if (menu != null) {
			// Clickable, so taps on the menu's empty parts do not reach the content below.
			menu.setClickable(true);
			menu.setVisibility(View.VISIBLE);
		}
	}

	public void closeMenu() {
		View menu = getChildAt(1);
		if (menu != null) {
			// GONE takes the menu out of layout and touch handling; it stays clickable for the
			// next openMenu.
			menu.setVisibility(View.GONE);
		}
	}
}
