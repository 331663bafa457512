/*
 * Passes the comment list request's result, with its cached flag, to
 * ThemeDetailView2.onCommentsLoaded. onStart does nothing, and the task id is not used.
 */
package com.lx.launcher.setting.view;

import android.os.Message;

import com.app.common.task.TaskListener;
import com.lx.launcher.result.CommentListResult;

class CommentListCallback implements TaskListener {
	final ThemeDetailView2 view;

	CommentListCallback(ThemeDetailView2 view) {
		this.view = view;
	}

	@Override
	public void onStart(int id, boolean cached) {
	}

	@Override
	public void onFinish(int id, boolean cached, Message msg) {
		// CommentListRequest hands the CommentListResult (or null) as msg.obj.
		view.onCommentsLoaded((CommentListResult) msg.obj, cached);
	}
}
