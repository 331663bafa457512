/*
 * Carries out the chosen file action for a finished task through the shared DownloadManager, using
 * the activity as context; which is the index in DownloadManagerAct.taskFileMenuItems, so the case
 * order must follow that array.
 */
package com.app.download;

import android.content.DialogInterface;

import com.app.download.bean.DownloadTask;

class TaskFileMenuListener implements DialogInterface.OnClickListener {

	final DownloadManagerAct activity;

	TaskFileMenuListener(DownloadManagerAct activity, DownloadTask task) {
		this.activity = activity;
		this.task = task;
	}

	private final DownloadTask task;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// An index outside 0 to 4 does nothing.
		switch (which) {
		// 打开文件
		case 0: {
			activity.downloadManager.openFile(activity.contextActivity, task);
			break;
		}
		// 删除任务
		case 1: {
			activity.downloadManager
					.deleteTask(activity.contextActivity, task);
			break;
		}
		// 重新下载
		case 2: {
			activity.downloadManager.redownloadTask(activity.contextActivity,
					task);
			break;
		}
		// 重新命名
		case 3: {
			activity.downloadManager
					.renameTask(activity.contextActivity, task);
			break;
		}
		// 显示文件信息
		case 4: {
			activity.downloadManager.showFileInfo(activity.contextActivity,
					task);
			break;
		}
		}
	}
}
