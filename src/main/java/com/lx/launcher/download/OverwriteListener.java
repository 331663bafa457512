/*
 * OK handler of the overwrite dialog shown by startDownload: it resets the task's database record
 * and deletes the existing file, then passes the job to addTask with isNew true so the job reloads
 * the reset record.
 */
package com.lx.launcher.download;

import android.view.View;

import com.lx.launcher.db.AppDatabase;

import java.io.File;

class OverwriteListener implements View.OnClickListener {
	OverwriteListener(DownloadManager owner, DownloadTask task, File file, DownloadJob job, String dirPath) {
		this.owner = owner;
		this.task = task;
		this.file = file;
		this.job = job;
		this.dirPath = dirPath;
	}

	DownloadManager owner;
	DownloadTask task;
	File file;
	DownloadJob job;
	String dirPath;

	@Override
	public void onClick(View v) {
		AppDatabase.getInstance().resetTask(task.getId());
		file.delete();
		owner.addTask(job, dirPath, true);
	}
}
