/*
 * Handles the download button of an app row that matches a download task. It resumes or pauses
 * that task depending on its state code.
 */
package com.lx.launcher.setting.view;

import android.content.ActivityNotFoundException;
import android.view.View;

import com.lx.launcher.download.DownloadManager;
import com.lx.launcher.download.DownloadTask;

class DownloadActionListener2 implements View.OnClickListener {
	final TopAppListAdapter adapter;
	final DownloadTask task;

	DownloadActionListener2(TopAppListAdapter adapter, DownloadTask task) {
		this.adapter = adapter;
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		// Only states 16 and 2 act, and any other state leaves the task as it is. An
		// ActivityNotFoundException thrown by the manager is caught and the click ends.
		try {
			if (task.getState() == 16) {
				DownloadManager.getInstance(adapter.owner.activity).restoreTask(
						task);
			} else if (task.getState() == 2) {
				DownloadManager.getInstance(adapter.owner.activity).pauseTask(task);
			}
		} catch (ActivityNotFoundException e) {
		}
	}
}
