/*
 * Handles a long press on a circulation row by storing that row's tcid in the fragment's
 * selectedTcid and then showing the fragment's delete dialog.
 */
package com.welronor.framework.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.welronor.framework.entity.Circulation;

/**
 * 
 * 长按轮灯的item时触发的事件监听器
 * 
 * 
 */
class CirculationLongClickListener implements AdapterView.OnItemLongClickListener {

	private CirculationFragment owner;

	CirculationLongClickListener(CirculationFragment circulationFragment) {
		super();
		this.owner = circulationFragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		owner.selectedTcid = ((Circulation) owner.circulations
				.get(position)).getTcid();
		owner.deleteDialog.show();
		// Returning true consumes the long press, so no ordinary item click fires for the same
		// touch.
		return true;
	}

}
