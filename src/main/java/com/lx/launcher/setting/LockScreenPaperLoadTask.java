/*
 * Load callback for one paper page that records progress in the page's holder. Any progress call
 * sets state 1, and a loaded bitmap sets state 2 and hides the holder's progress bar, which must
 * already be set.
 */
package com.lx.launcher.setting;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lx.launcher.download.DownloadTask;
import com.lx.launcher.setting.model.DownloadItem;
import com.lx.launcher.async.BundleHelper;
import com.lx.launcher.async.ImageLoader;
import com.lx.launcher.async.LoadListener;

class LockScreenPaperLoadTask implements LoadListener {
	final LockScreenPaperDetailAct activity;
	final ImageView imageView;
	final LockScreenPaperItemHolder holder;
	final DownloadItem paper;

	LockScreenPaperLoadTask(LockScreenPaperDetailAct activity, ImageView imageView, LockScreenPaperItemHolder holder, DownloadItem paper) {
		this.activity = activity;
		this.imageView = imageView;
		this.holder = holder;
		this.paper = paper;
	}

	public void onProgress(int progress) {
		this.holder.state = 1;
	}

	/**
	 * A null bitmap changes nothing, so the progress bar stays visible and state keeps its last
	 * value.
	 */
	public void onLoaded(Bitmap bitmap) {
		if (bitmap != null) {
			this.imageView.setImageBitmap(bitmap);
			this.holder.loaded = true;
			this.holder.progressBar.setVisibility(View.GONE);
			this.holder.state = 2;
			// If a download was requested while the image was still loading, the flag is cleared
			// and the cached image file is copied to the download task's path. Only a successful
			// copy sets the task state to 8.
			if (this.holder.loading) {
				this.holder.loading = false;
				DownloadTask task = activity.downloadManager.findOrCreateTask(this.paper, activity.downloadType);
				if (task != null && BundleHelper.copyFile(ImageLoader.getCachePath(this.paper.getImageUrl()), task.getFilePath())) {
					task.setState(8);
				}
			}
		}
	}
}
