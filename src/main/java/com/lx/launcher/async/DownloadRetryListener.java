/*
 * Retry click handler. It stops the task, resets it and marks it resumable, then
 * DownloadManager.resumeTask starts it again with the stored context.
 */
package com.lx.launcher.async;

import android.content.Context;
import android.view.View;

import com.app.download.bean.DownloadManager;
import com.app.download.bean.DownloadTask;

final class DownloadRetryListener implements View.OnClickListener {

	final DownloadTask task;
	final Context taskContext;

	DownloadRetryListener(DownloadTask task, Context taskContext) {
		this.task = task;
		this.taskContext = taskContext;
	}

	@Override
	public void onClick(View v) {
		DownloadManager.getInstance().stop(task, true);
		task.reset();
		task.setResumable(true);
		DownloadManager.getInstance().resumeTask(taskContext, task, true);
	}

}
