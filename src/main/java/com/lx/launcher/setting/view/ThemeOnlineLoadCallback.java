/*
 * Forwards a finished list request to ThemeOnlinePage.onPageLoaded, passing message.obj as the
 * ThemeList and isRelease as its formCache flag.
 */
package com.lx.launcher.setting.view;

import android.os.Message;

import com.lx.launcher.net.ThemeList;
import com.app.common.task.TaskListener;

class ThemeOnlineLoadCallback implements TaskListener {

	final ThemeOnlinePage page;

	ThemeOnlineLoadCallback(ThemeOnlinePage page) {
		this.page = page;
	}

	@Override
	public void onStart(int what, boolean isRelease) {
	}

	@Override
	public void onFinish(int what, boolean isRelease, Message message) {
		page.onPageLoaded((ThemeList) message.obj, isRelease);
	}

}
