/*
 * Pairs each timing row view with the TimingAdapter that owns it. The adapter is fixed for the
 * holder's life, while itemView stays assignable from within the package.
 */
package com.welronor.framework.adapter;

import android.view.View;

/**
 * Base for timing row holders. A null row view throws IllegalArgumentException.
 */
class TimingBaseHolder {
    View itemView;
    final TimingAdapter adapter;

    public TimingBaseHolder(TimingAdapter adapter, View view) {
        this.adapter = adapter;
        if (view == null) {
            throw new IllegalArgumentException("itemView can not be null!");
        }
        itemView = view;
    }
}
