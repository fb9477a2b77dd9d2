/*
 * Click listener that opens GroupDetailsActivity for one group, passing its id, name and selected
 * flag through ActivityNavigator with the adapter's context.
 */
package com.welronor.framework.adapter;

import android.view.View;

import com.app.ui.navigation.ActivityNavigator;
import com.welronor.framework.activity.group.GroupDetailsActivity;
import com.welronor.framework.entity.GroupEntity;

class GroupDetailsClickListener implements View.OnClickListener {
	final GroupEntity item;
	final SceneGroupAdapter adapter;

	GroupDetailsClickListener(SceneGroupAdapter paramSceneGroupAdapter, GroupEntity paramGroupentity) {
		adapter = paramSceneGroupAdapter;
		item = paramGroupentity;
	}

	@Override
	public void onClick(View paramView) {
		// The values are read from the captured GroupEntity at click time, not at construction.
		ActivityNavigator.getInstance().startActivity(adapter.context, GroupDetailsActivity.class, false,
				item.getId(), item.getName(), item.isSelected());
	}
}
