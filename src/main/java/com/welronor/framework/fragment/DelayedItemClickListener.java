/*
 * Opens the delay editor for a tapped row: it reloads the fragment's delayed list and passes the
 * entry at the tapped position to SetDelayedActivity as the serializable extra "delayed".
 */
package com.welronor.framework.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.welronor.framework.activity.plan.delayed.SetDelayedActivity;

import java.io.Serializable;

/**
 * 
 * @ClassName: DelayedItemClickListener
 * @type 延时的条目点击事件监听器类
 */
class DelayedItemClickListener implements AdapterView.OnItemClickListener {

	private DelayedFragment owner;

	DelayedItemClickListener(DelayedFragment delayedFragment) {
		super();
		this.owner = delayedFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list is reloaded before indexing so the passed entry matches stored data, and the
		// tapped position must still exist in the reloaded list.
		owner.delayedList = owner.queryDelayed();
		Intent intent = new Intent(owner.getActivity(),
				SetDelayedActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("delayed", (Serializable) owner.delayedList.get(position));
		intent.putExtras(bundle);
		owner.startActivity(intent);
	}

}
