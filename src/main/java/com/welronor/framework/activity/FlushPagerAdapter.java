/*
 * Feeds FlushActivity's ViewPager an endless run of pages by mapping each position onto the
 * activity's pageViews modulo their count, so the same four views are reused.
 */
package com.welronor.framework.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

public class FlushPagerAdapter extends PagerAdapter {
    final FlushActivity activity;

    public FlushPagerAdapter(FlushActivity activity) {
        super();
        this.activity = activity;
    }

    // Endless paging: positions wrap around the page views.
    @Override
    public int getCount() {
        // Integer.MAX_VALUE positions let the pager start at 400 and swipe far in both directions.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Any exception from addView is printed, and the view is still returned as the page key.
        try {
            ((ViewPager) container).addView(activity.pageViews[position % activity.pageViews.length], 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activity.pageViews[position % activity.pageViews.length];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // Pages are keyed by their own view, because instantiateItem returns the view.
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(activity.pageViews[position % activity.pageViews.length]);
    }

}
