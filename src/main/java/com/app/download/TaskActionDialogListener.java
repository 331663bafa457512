/*
 * Carries out the choice made in the action menu for an unfinished task, acting on the task
 * captured when the menu opened.
 */
package com.app.download;

import android.content.DialogInterface;

import com.app.download.bean.DownloadTask;

class TaskActionDialogListener implements DialogInterface.OnClickListener {

	final DownloadManagerAct activity;

	TaskActionDialogListener(DownloadManagerAct activity, DownloadTask task) {
		this.activity = activity;
		this.task = task;
	}

	private final DownloadTask task;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Flag 32 tasks were shown the three-item redownload menu, so indices mean resume,
		// redownload and delete; the return skips the two-item handling below.
		if 
			(task.hasFlag(32))// 出错
		{
			if (which == 0) {
				activity.downloadManager.resumeTask(activity.contextActivity,
						task, true);
			}
			if (which == 1) {
				activity.downloadManager.redownloadTask(
						activity.contextActivity, task);
			}
			if (which == 2) {
				activity.downloadManager.deleteTask(activity.contextActivity,
						task);
			}
			return;
		}

		// Index 0 depends on state: 2 becomes 16, 16 resumes, 4 does nothing, and 8 or any other
		// state is only removed from the list.
		if (which == 0) {
			switch (task.getState()) {
			case 2: {
				task.setState(16);
				break;
			}
			case 4: {
				break;
			}
			case 8: {
				activity.taskList.removeTask(task);
				break;
			}
			case 16: // 继续
			{
				activity.downloadManager.resumeTask(activity.contextActivity,
						task, true);
				break;
			}
			default: {
				activity.taskList.removeTask(task);
				break;
			}
			}
		}
		if (which == 1) {
			task.setState(16);
			activity.downloadManager.deleteTask(activity.contextActivity, task);
		}
	}
}
