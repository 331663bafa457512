/*
 * Listens for download broadcasts and reacts only to the task whose source equals the paper
 * currently shown on the detail screen. For that task it shows a toast for its state and then
 * refreshes the download controls for the current paper and image view.
 */
package com.lx.launcher.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.common.util.ToastUtils;
import com.lx.launcher.R;
import com.lx.launcher.download.DownloadTask;

class LockScreenPaperDownloadReceiver extends BroadcastReceiver {

	final LockScreenPaperDetailAct activity;

	LockScreenPaperDownloadReceiver(LockScreenPaperDetailAct activity) {
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored, as are tasks for papers other than the
		// current one.
		if (intent.getAction().equals("download_broadcast_action")) {
			DownloadTask task = (DownloadTask) intent.getSerializableExtra("FileSeed");
			if (this.activity.currentPaper.equals(task.getSource())) {
				// Only states 2, 8, 16 and 32 show a toast, each with its own string. Any other
				// state skips the toast but still triggers the refresh below.
				switch (task.getState()) {
				case 2:
					ToastUtils.showToast(context, context.getString(R.string.downloading_msg));
					break;
				case 8:
					ToastUtils.showToast(context, context.getString(R.string.download_finish_msg));
					break;
				case 16:
					ToastUtils.showToast(context, context.getString(R.string.download_stop_msg));
					break;
				case 32:
					ToastUtils.showToast(context, context.getString(R.string.download_error_msg));
					break;
				default:
					break;
				}
				this.activity.refreshDownloadState(this.activity.currentPaper, this.activity.currentImageView);
			}
		}
	}
}
