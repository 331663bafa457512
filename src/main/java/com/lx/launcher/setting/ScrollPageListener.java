package com.lx.launcher.setting;

import android.view.View;

/** The screen's buttons go to its onViewClick. */
class ScrollPageListener implements View.OnClickListener {
	final ScrollViewPageAct activity;

	ScrollPageListener(ScrollViewPageAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onViewClick(v);
	}
}
