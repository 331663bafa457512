package com.lx.launcher.setting;

import android.view.MotionEvent;
import android.view.View;

/**
 * Turns pager drags into rightward title scrolling.
 */
class ViewPageTouchListener implements View.OnTouchListener
{
	final ViewPageAct activity;

	ViewPageTouchListener(ViewPageAct paramViewPageAct)
	{
		this.activity = paramViewPageAct;
	}

	@Override
	public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
	{
		int i = paramMotionEvent.getAction();
		// 2 is ACTION_MOVE; 22 is KEYCODE_DPAD_RIGHT.
		if (i == 2)
			this.activity.titleScrollView.onKeyDown(22, null);
		// Every touch is consumed, so the view gets no touch handling of its own.
		return true;
	}
}
