/*
 * Sends a right d-pad key-down, with a null KeyEvent, to the title scroll view on each
 * ACTION_MOVE.
 */
package com.lx.launcher.setting;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

class ViewPageTouchListener implements View.OnTouchListener
{
	final ViewPageAct activity;

	ViewPageTouchListener(ViewPageAct activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_MOVE)
			this.activity.titleScrollView.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		// Returning true consumes every event, so the touched view's own touch handling never sees
		// them.
		return true;
	}
}
