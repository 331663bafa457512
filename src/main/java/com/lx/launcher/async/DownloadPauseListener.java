/*
 * Click handler that stops its download task, resets it and marks it resumable, then gives it back
 * to DownloadManager.resumeTask. These are the same steps as the retry and start listeners.
 */
package com.lx.launcher.async;

import android.content.Context;
import android.view.View;

import com.app.download.bean.DownloadManager;
import com.app.download.bean.DownloadTask;

final class DownloadPauseListener implements View.OnClickListener {
	final DownloadTask task;
	final Context context;

	DownloadPauseListener(DownloadTask task, Context context) {
		this.task = task;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		DownloadManager.getInstance().stop(task, true);
		task.reset();
		task.setResumable(true);
		DownloadManager.getInstance().resumeTask(context, task, true);

	}

}
