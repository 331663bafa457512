package com.lx.launcher.setting;

import android.view.MotionEvent;
import android.view.View;

/** The title strip follows the pager, so a touch on it is taken and goes no further. */
class ScrollTouchListener implements View.OnTouchListener {
	final ScrollViewPageAct activity;

	ScrollTouchListener(ScrollViewPageAct activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
