/*
 * Adds a header row above the list items that starts at zero height and cannot be selected;
 * setHeaderHeight changes its height. The fields are left package-private so that classes in this
 * package can reach them.
 */
package com.welronor.framework.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuLayout;

/**
 * A list with a refresh header on top, whose height HeaderAnimationHandler animates, and the swipe
 * menu parts SwipeMenuListAdapter reads: the menu creator, the menu click listener and the open row.
 */
public class RefreshableListView extends ListView {
    SwipeMenuCreator menuCreator;
    MenuItemClickListener menuItemClickListener;
    SwipeMenuLayout swipeMenuLayout;
    // The header height while refreshing (message code 0 of animationHandler animates toward it).
    int refreshHeaderHeight;
    final Handler animationHandler = new HeaderAnimationHandler(this);
    private final View header;

    public RefreshableListView(Context context) {
        this(context, null);
    }

    public RefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp converted to pixels; at density 2.0 this is 120 px.
        refreshHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
        header = new View(context);
        // Height 0 keeps the header invisible until something makes it taller.
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        // isSelectable is false, so the header row cannot be selected or clicked as a list item.
        addHeaderView(header, null, false);
    }

    void setHeaderHeight(int height) {
        // The params are changed in place, so requestLayout is needed for the new height to show.
        header.getLayoutParams().height = height;
        header.requestLayout();
    }
}
