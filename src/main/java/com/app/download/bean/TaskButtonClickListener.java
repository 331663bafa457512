/*
 * Runs the row button's action for its task, choosing by the task's state at click time rather
 * than at bind time.
 */
package com.app.download.bean;

import android.view.View;

class TaskButtonClickListener implements View.OnClickListener {

	final DownloadInfoShower shower;

	TaskButtonClickListener(DownloadInfoShower shower, DownloadTask task) {
		this.shower = shower;
		this.task = task;
	}

	private final DownloadTask task;

	@Override
	public void onClick(View v) {
		switch (task.getState()) {
		// 暂停
		case 2: {
			// Pausing only sets state 16; the row shows it on a later bind.
			task.setState(16);
			break;
		}
		// 等待中
		case 4: {
			break;
		}
		// 打开
		case 8:
		{
			DownloadManager.getInstance().openFile(
					shower.context, task);
			break;
		}
		// 继续
		case 32:
		case 16:
		{
			DownloadManager.getInstance().resumeTask(
					shower.context, task, true);
			break;
		}	
		// 删除
		default: {
			DownloadManager.getInstance().deleteTask(
					shower.context, task);
			break;
		}
		}
	}
}
