/*
 * Hands the result of a theme category load back to its page. Only the finish is handled; nothing
 * happens when the load starts.
 */
package com.lx.launcher.setting.view;

import android.os.Message;

import com.app.common.task.TaskListener;
import com.lx.launcher.net.ThemeClassList;

class ThemeMainLoadCallback implements TaskListener {

	final ThemeMainPage page;

	ThemeMainLoadCallback(ThemeMainPage page) {
		this.page = page;
	}

	@Override
	public void onStart(int what, boolean isRelease) {
	}

	@Override
	public void onFinish(int what, boolean isRelease, Message message) {
		// ThemeMainRequest hands the ThemeClassList (or null) as message.obj.
		page.onPageLoaded((ThemeClassList) message.obj, isRelease);
	}

}
