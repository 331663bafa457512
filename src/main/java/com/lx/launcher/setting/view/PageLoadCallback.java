/*
 * Bridges a finished PagedRequest to the page. The result in msg.obj is cast to AppList and handed
 * to onDataLoaded together with the append flag, and onDataLoaded also copes with a null result.
 */
package com.lx.launcher.setting.view;

import android.os.Message;

import com.app.common.task.TaskListener;
import com.lx.launcher.net.AppList;

class PageLoadCallback implements TaskListener {
	final TopAppPageView owner;

	PageLoadCallback(TopAppPageView owner) {
		this.owner = owner;
	}

	@Override
	public void onStart(int what, boolean isAppend) {
	}

	@Override
	public void onFinish(int what, boolean isAppend, Message msg) {
		owner.onDataLoaded((AppList) msg.obj, isAppend);
	}
}
