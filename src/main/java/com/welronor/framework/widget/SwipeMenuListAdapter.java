/*
 * Wraps a ListAdapter so rows get swipe menus, handing menu building and item clicks to the
 * menuCreator and menuItemClickListener fields of the owning RefreshableListView. When either of
 * these is null, that step is simply skipped.
 */
package com.welronor.framework.widget;

import android.content.Context;
import android.widget.ListAdapter;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuAdapter;
import com.baoyz.swipemenulistview.SwipeMenuView;

class SwipeMenuListAdapter extends SwipeMenuAdapter {
    SwipeMenuListAdapter(final RefreshableListView view, final Context context,
                         final ListAdapter listAdapter) {
        super(context, listAdapter);
        listView = view;
    }

    @Override
    public void createMenu(final SwipeMenu menu) {
        if (listView.menuCreator != null) {
            listView.menuCreator.create(menu);
        }
    }

    /**
     * The row position comes from the clicked menu view, and the index is the item's place within
     * the menu.
     */
    @Override
    public void onItemClick(final SwipeMenuView view, final SwipeMenu menu, final int index) {
        if (listView.menuItemClickListener != null) {
            listView.menuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
        }

        // The open menu is closed whether or not a click listener is set, so every item click
        // collapses the row.
        if (listView.swipeMenuLayout != null) {
            listView.swipeMenuLayout.smoothCloseMenu();
        }
    }

    final RefreshableListView listView;
}
