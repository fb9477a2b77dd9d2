/*
 * Opens the circulation editor for a tapped row: it reloads the fragment's circulation list and
 * passes the entry at the tapped position to SetCirculationActivity as the serializable extra
 * "circulation".
 */
package com.welronor.framework.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.welronor.framework.activity.plan.circulation.SetCirculationActivity;

import java.io.Serializable;

/**
 * 
 * 短按轮灯的item时触发的事件监听器
 * 
 * 
 */
class CirculationItemClickListener implements AdapterView.OnItemClickListener {

	private CirculationFragment owner;

	CirculationItemClickListener(CirculationFragment circulationFragment) {
		super();
		this.owner = circulationFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list is reloaded before indexing so the passed entry matches stored data, and the
		// tapped position must still exist in the reloaded list.
		owner.circulations = owner.queryCirculations();
		Intent intent = new Intent(owner.getActivity(),
				SetCirculationActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("circulation", (Serializable) owner.circulations.get(position));
		intent.putExtras(bundle);
		owner.startActivity(intent);
	}

}
