// Stand-in for the swipe-menu list library (com.baoyz.swipemenulistview), which no package registry
// serves. Only the members widget.SwipeMenuListAdapter and widget.RefreshableListView use.
package com.baoyz.swipemenulistview;

/**
 * The menu one list row shows when swiped; SwipeMenuCreator.create fills it.
 */
public class SwipeMenu {
}
