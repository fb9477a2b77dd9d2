/*
 * Handles a long press on a delay row by storing that row's tdid in the fragment's selectedId and
 * then showing the fragment's alertView.
 */
package com.welronor.framework.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.welronor.framework.entity.Delayed;

/**
 * 
 * @ClassName: DelayedLongClickListener
 * @type 我的延时的长按事件监听器类
 */
class DelayedLongClickListener implements AdapterView.OnItemLongClickListener {

	private DelayedFragment owner;

	DelayedLongClickListener(DelayedFragment delayedFragment) {
		super();
		this.owner = delayedFragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		owner.selectedId = ((Delayed) owner.delayedList.get(position))
				.getTdid();
		owner.alertView.show();
		// Returning true consumes the long press, so no ordinary item click fires for the same
		// touch.
		return true;
	}

}
