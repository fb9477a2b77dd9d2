/*
 * Callback told to refresh, given the RefreshableListView that requests it.
 */
package com.welronor.framework.widget;

public interface RefreshListener {
    void onRefresh(RefreshableListView view);
}
