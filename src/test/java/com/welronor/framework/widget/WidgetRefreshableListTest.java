/*
 * Covers `RefreshableListView` with its `SwipeMenuListAdapter` and its header-animation handler.
 * The adapter forwards menu creation and item clicks to the list's creator and click listener, and
 * closes the list's open swipe layout. Both callbacks are optional. Messages to the animation
 * handler move the header row, which the list places at adapter position 0, towards a height
 * carried in the message. The tests set the list's fields directly and check the header by asking
 * the adapter for its first view.
 */
package com.welronor.framework.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetRefreshableListTest {

    @Test
    public void menuEventsReachTheListsPartsAndTheHeaderSettlesOnItsTarget() {
        Application app = RuntimeEnvironment.getApplication();
        RefreshableListView list = new RefreshableListView(app);
        final List<Object> events = new ArrayList<Object>();
        // The creator and listener record their arguments into one list, so the order of calls can
        // be checked along with the values.
        list.menuCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                events.add(menu);
            }
        };
        list.menuItemClickListener = new MenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                events.addAll(Arrays.asList(position, menu, index));
            }
        };
        list.swipeMenuLayout = new SwipeMenuLayout(app);
        // The swipe layout starts scrolled open by 120, so its return to 0 after the click shows
        // that the click closed it.
        list.swipeMenuLayout.scrollTo(120, 0);
        ListAdapter rows = new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1, new String[] {"a", "b"});
        SwipeMenuListAdapter adapter = new SwipeMenuListAdapter(list, app, rows);
        SwipeMenu menu = new SwipeMenu();
        SwipeMenuView row = new SwipeMenuView(app);
        // Row position 1 is what the click listener should receive as its first argument.
        row.setPosition(1);

        adapter.createMenu(menu);
        adapter.onItemClick(row, menu, 0);

        // The creator sees the menu first, then the listener gets position 1, the same menu and
        // item index 0.
        assertEquals(Arrays.asList(menu, 1, menu, 0), events);
        assertEquals(0, list.swipeMenuLayout.getScrollX());

        list.setAdapter(rows);
        // Two rows plus the header row give a count of 3.
        assertEquals(3, list.getCount());
        // Message 0 with 400 as its first argument leaves the header at `refreshHeaderHeight` once
        // the looper is idle. Message 1 with the current height leaves it at 0.
        list.animationHandler.sendMessage(list.animationHandler.obtainMessage(0, 400, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list.refreshHeaderHeight, header(list).getLayoutParams().height);
        list.animationHandler.sendMessage(list.animationHandler.obtainMessage(1, list.refreshHeaderHeight, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, header(list).getLayoutParams().height);
    }

    @Test
    public void missingMenuPartsAreSkippedAndAStartBelowTheTargetLeavesTheHeader() {
        Application app = RuntimeEnvironment.getApplication();
        RefreshableListView list = new RefreshableListView(app);
        // No row adapter, creator, listener or swipe layout is given. Both adapter calls below
        // must return without throwing.
        SwipeMenuListAdapter adapter = new SwipeMenuListAdapter(list, app, null);
        adapter.createMenu(new SwipeMenu());
        adapter.onItemClick(new SwipeMenuView(app), new SwipeMenu(), 0);

        list.setAdapter(new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1));
        list.setHeaderHeight(5);
        // The start value is 5, the same as the header's height, and the header stays at 5 after
        // the message runs.
        list.animationHandler.sendMessage(list.animationHandler.obtainMessage(0, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, header(list).getLayoutParams().height);
    }

    /**
     * The header is the view the list's adapter returns for position 0.
     */
    private static android.view.View header(RefreshableListView list) {
        return list.getAdapter().getView(0, null, list);
    }
}
