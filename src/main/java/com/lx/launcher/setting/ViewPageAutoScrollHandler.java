/*
 * Handles message 111 by adding a loading view to the activity's titleRight, using the activity's
 * text color. It then posts another 111 to activity.handler after 2000 ms, so each message
 * schedules the next.
 */
package com.lx.launcher.setting;

import android.os.Handler;
import android.os.Message;

import com.lx.launcher.async.DownloadUtils;

class ViewPageAutoScrollHandler extends Handler {
	final ViewPageAct activity;

	ViewPageAutoScrollHandler(ViewPageAct activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 111) {
			DownloadUtils.addLoadingView(this.activity,
					this.activity.titleRight, this.activity.textColor);
			this.activity.handler.sendEmptyMessageDelayed(111, 2000L);
		}
	}
}
