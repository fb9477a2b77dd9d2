// Stand-in for the swipe-menu list library (com.baoyz.swipemenulistview), which no package registry
// serves. Only the members widget.SwipeMenuListAdapter and widget.RefreshableListView use.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    /**
     * Fills the menu of one row.
     */
    void create(SwipeMenu menu);
}
