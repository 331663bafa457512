/*
 * OK handler of the replace dialog shown by startAnallDownload. It works like the overwrite
 * handler but holds only the task id: it resets that record, deletes the file and restarts the job
 * as new.
 */
package com.lx.launcher.download;

import android.view.View;

import com.lx.launcher.db.AppDatabase;

import java.io.File;

class ReplaceListener implements View.OnClickListener {
	ReplaceListener(DownloadManager owner, int taskId, File file, DownloadJob job, String dirPath) {
		this.owner = owner;
		this.taskId = taskId;
		this.file = file;
		this.job = job;
		this.dirPath = dirPath;
	}

	DownloadManager owner;
	int taskId;
	File file;
	DownloadJob job;
	String dirPath;

	@Override
	public void onClick(View v) {
		AppDatabase.getInstance().resetTask(taskId);
		file.delete();
		owner.addTask(job, dirPath, true);
	}
}
