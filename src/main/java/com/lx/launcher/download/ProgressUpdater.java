/*
 * Polls one task on a Handler and mirrors its progress in a notification, reposting itself every
 * second. In state 2, once two minutes have passed since startTime, it cancels the notification
 * and calls showDownloadNotification, which posts a fresh notification and a new updater and ends
 * this one. State 8 cancels the notification and stops.
 */
package com.lx.launcher.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;

import com.lx.launcher.R;

class ProgressUpdater implements Runnable {
	final Downloader owner;
	final DownloadTask task;
	final long startTime;
	final NotificationManager nManager;
	final int notifyId;
	final Context context;
	final Notification nf;
	final Handler handler;


	ProgressUpdater(Downloader downloader, DownloadTask task, long startTime, NotificationManager nManager, int notifyId, Context context, Notification nf, Handler handler) {
		owner = downloader;
		this.task = task;
		this.startTime = startTime;
		this.nManager = nManager;
		this.notifyId = notifyId;
		this.context = context;
		this.nf = nf;
		this.handler = handler;
	}


	@Override
	public void run() {
		if (task.getState() == 2
				&& (System.currentTimeMillis() - startTime) >= 1000 * 60 * 2) {
			nManager.cancel(notifyId);
			owner.showDownloadNotification(context, task);
		} else {
			if (task.getState() == 2) {
				// Sizes are counted in KB: totals of 2,048,000 and 512,000 bytes give 2000 and
				// 500, so 25%. A total under 1 KB, or -1, rounds to 0 and skips the update.
				int total = (int) (task.getTotalSize() / 1024);
				int completed = (int) (task.getDownloadedSize() / 1024);
				int percent = 0;
				if (total != 0) {
					percent = completed * 100 / total;
					nf.contentView.setProgressBar(R.id.progress, total,
							completed, false);
					nf.contentView.setTextViewText(R.id.text_title,
						task.getFileName());
					nf.contentView.setTextViewText(R.id.text1, percent
					    	+ "%");
					if (context != null) {
							nManager.notify(notifyId, nf);
					}
				}
			} else if (task.getState () == 8) {
				nManager.cancel(notifyId);
				return;

			}
			handler.postDelayed(this, 1000);
		}
	}
}
