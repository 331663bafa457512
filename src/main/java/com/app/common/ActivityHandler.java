/*
 * Dispatches messages for its activity. A what of -1 is the first-draw signal sent by
 * ActivityPreDrawListener; every other code goes to onCustomMessage.
 */
package com.app.common;

import android.os.Handler;
import android.os.Message;

class ActivityHandler extends Handler {
	final Activity activity;

	ActivityHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (-1 == msg.what) {
			activity.onFirstDraw();
		} else {
			activity.onCustomMessage(msg.what, msg);
		}
	}
}
