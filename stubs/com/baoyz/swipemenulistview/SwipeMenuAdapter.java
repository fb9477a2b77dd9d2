// Stand-in for the swipe-menu list library (com.baoyz.swipemenulistview), which no package registry
// serves. Only the members widget.SwipeMenuListAdapter and widget.RefreshableListView use.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.widget.ListAdapter;

/**
 * Wraps a list adapter; subclasses fill each row's menu in createMenu and get menu item clicks in
 * onItemClick.
 */
public class SwipeMenuAdapter {
    protected final Context context;
    protected final ListAdapter adapter;

    /**
     * Unlike the library's adapter, this class is not itself a ListAdapter.
     */
    public SwipeMenuAdapter(Context context, ListAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    public void createMenu(SwipeMenu menu) {
    }

    /**
     * @param index the item within the row's menu
     */
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
    }
}
