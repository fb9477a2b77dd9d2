package com.welronor.framework.widget;

import com.baoyz.swipemenulistview.SwipeMenu;

/**
 * position is the list row, and index is the item within that row's swipe menu.
 */
public interface MenuItemClickListener {
    /**
     * Invoked when an item of a swipe menu is clicked.
     */
    void onMenuItemClick(int position, SwipeMenu menu, int index);
}
