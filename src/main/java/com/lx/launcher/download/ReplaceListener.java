package com.lx.launcher.download;

import android.view.View;

import com.lx.launcher.db.AppDatabase;

import java.io.File;

class ReplaceListener implements View.OnClickListener {
	ReplaceListener(DownloadManager task2, int taskId2, File file2, DownloadJob job2, String dirPath2) {
		this.owner = task2;
		this.taskId = taskId2;
		this.file = file2;
		this.job = job2;
		this.dirPath = dirPath2;
	}

	DownloadManager owner;
	int taskId;
	File file;
	DownloadJob job;
	String dirPath;

	@Override
	public void onClick(View v) {
		// Same steps as OverwriteListener, keyed by the task id captured when the dialog was
		// built.
		AppDatabase.getInstance().resetTask(taskId);
		file.delete();
		owner.addTask(job, dirPath, true);
	}
}
