/*
 * Click handler that passes its download task to DownloadManager.resumeTask with the stored
 * context, without stopping or resetting it first.
 */
package com.lx.launcher.async;

import android.content.Context;
import android.view.View;

import com.app.download.bean.DownloadManager;
import com.app.download.bean.DownloadTask;

final class DownloadBeginListener implements View.OnClickListener {
	final Context context;
	final DownloadTask task;

	DownloadBeginListener(Context context, DownloadTask task) {
		this.context = context;
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		DownloadManager.getInstance().resumeTask(context, task, true);
	}
}
