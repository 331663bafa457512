/*
 * Acts once, on the first pre-draw pass, by posting message -1 with a 1 ms delay. onFirstDraw
 * therefore runs after that pass rather than inside it. Returning true never cancels drawing.
 */
package com.app.common;

import android.view.ViewTreeObserver;

// 第一次绘制前向Handler发送消息 -1
class ActivityPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final Activity activity;
	boolean first;

	ActivityPreDrawListener(Activity activity) {
		this.activity = activity;
		first = true;
	}

	@Override
	public boolean onPreDraw() {
		if (first) {
			first = false;
			activity.handler.sendEmptyMessageDelayed(-1, 1);
		}
		return true;
	}
}
