/*
 * Click handler bound to one row position: it makes that row the only checked option in its
 * GroupChooseAdapter, then has the adapter redraw.
 */
package com.welronor.framework.adapter;

import android.view.View;

/**
 * 点击分组项监听器
 */
class GroupItemClickListener implements View.OnClickListener {
    final GroupChooseAdapter adapter;
    final int position;

    GroupItemClickListener(GroupChooseAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.selectItem(position);
        adapter.notifyDataSetChanged();
    }
}
