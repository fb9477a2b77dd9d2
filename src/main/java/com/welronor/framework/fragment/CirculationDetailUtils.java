/*
 * Works as a small builder: construct it with a Context, call edit with the plan, then call show.
 */
package com.welronor.framework.fragment;

import android.content.Context;
import android.content.Intent;

import com.welronor.framework.activity.plan.circulation.SetCirculationActivity;
import com.welronor.framework.entity.Circulation;

/**
 * Opens the editor of one circulation plan: show() starts SetCirculationActivity with the plan
 * under the Serializable extra "circulation", as CirculationItemClickListener does.
 */
class CirculationDetailUtils {

	private final Context context;
	private Circulation circulation;

	/**
	 * The uid is not needed here: the plan carries its own row, which the editor updates by tcid.
	 */
	CirculationDetailUtils(Context context, String uid) {
		this.context = context;
	}

	/**
	 * Returns this so edit(plan).show() can be chained; a later edit replaces the plan, and show
	 * before any edit puts a null extra.
	 */
	CirculationDetailUtils edit(Circulation circulation) {
		this.circulation = circulation;
		return this;
	}

	void show() {
		Intent intent = new Intent(context, SetCirculationActivity.class);
		intent.putExtra("circulation", circulation);
		context.startActivity(intent);
	}
}
