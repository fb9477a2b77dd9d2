// Stand-in for the swipe-menu list library (com.baoyz.swipemenulistview), which no package registry
// serves. Only the members widget.SwipeMenuListAdapter and widget.RefreshableListView use.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * One row: swiping scrolls its content sideways to uncover the menu.
 */
public class SwipeMenuLayout extends FrameLayout {

    public SwipeMenuLayout(Context context) {
        super(context);
    }

    /**
     * Scrolls the row back over its menu.
     */
    public void smoothCloseMenu() {
        // Jumps back at once; the library animates this close.
        scrollTo(0, 0);
    }
}
