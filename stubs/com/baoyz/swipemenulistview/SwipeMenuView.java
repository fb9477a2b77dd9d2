// Stand-in for the swipe-menu list library (com.baoyz.swipemenulistview), which no package registry
// serves. Only the members widget.SwipeMenuListAdapter and widget.RefreshableListView use.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The view of one row's swipe menu; it knows the list position of its row.
 */
public class SwipeMenuView extends LinearLayout {
    private int position;

    /**
     * Builds no menu item views, unlike the library's view.
     */
    public SwipeMenuView(Context context) {
        super(context);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
