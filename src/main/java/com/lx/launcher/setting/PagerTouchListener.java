package com.lx.launcher.setting;

import android.view.MotionEvent;
import android.view.View;

/** The first touch on the pager marks the screen as in use; the pager still handles it. */
class PagerTouchListener implements View.OnTouchListener {
	final ScrollViewPageAct activity;

	PagerTouchListener(ScrollViewPageAct activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.initialized = true;
		return false;
	}
}
