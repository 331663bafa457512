/*
 * Click handler that asks DownloadManager to delete its download task, using the context it was
 * created with.
 */
package com.lx.launcher.async;

import android.content.Context;
import android.view.View;

import com.app.download.bean.DownloadManager;
import com.app.download.bean.DownloadTask;

final class DownloadDeleteListener implements View.OnClickListener {

	final Context context;
	final DownloadTask task;

	DownloadDeleteListener(Context context, DownloadTask task) {
		this.context = context;
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		DownloadManager.getInstance().deleteTask(context, task);
	}

}
