/*
 * Passes the theme detail request's result, with its cached flag, to
 * ThemeDetailView2.applyThemeInfo. onStart does nothing, and the task id is not used.
 */
package com.lx.launcher.setting.view;

import android.os.Message;

import com.app.common.task.TaskListener;
import com.lx.launcher.result.ThemeDetailResult;

class ThemeDetailCallback implements TaskListener {
	final ThemeDetailView2 view;

	ThemeDetailCallback(ThemeDetailView2 view) {
		this.view = view;
	}

	@Override
	public void onStart(int id, boolean cached) {
	}

	@Override
	public void onFinish(int id, boolean cached, Message msg) {
		// ThemeDetailRequest hands the ThemeDetailResult (or null) as msg.obj.
		view.applyThemeInfo((ThemeDetailResult) msg.obj, cached);
	}
}
