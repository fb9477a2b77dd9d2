/*
 * Click listener for a scene tile that opens SceneIconActivity, with no id or name, only when the
 * item's name equals the scenario_add string resource; clicks on any other tile do nothing.
 */
package com.welronor.framework.adapter;

import android.view.View;

import com.app.ui.navigation.ActivityNavigator;
import com.welronor.framework.activity.group.SceneIconActivity;
import com.welronor.framework.entity.GroupEntity;
import com.welronor.light.R;

class SceneAddClickListener implements View.OnClickListener {
	final GroupEntity item;
	final SceneGroupAdapter adapter;

	SceneAddClickListener(SceneGroupAdapter paramSceneGroupAdapter, GroupEntity paramGroupentity) {
		adapter = paramSceneGroupAdapter;
		item = paramGroupentity;
	}

	@Override
	public void onClick(View paramView) {
		// The name is compared with the localized resource string, so the match follows the device
		// language.
		if (item.getName().equals(adapter.context.getResources().getString(R.string.scenario_add)))
			ActivityNavigator.getInstance().startActivity(adapter.context, SceneIconActivity.class, true, null, null, false);
	}
}
