package com.lx.launcher.setting.view;

import android.graphics.Bitmap;

import com.app.common.util.ToastUtils;
import com.lx.launcher.R;
import com.lx.launcher.async.LoadListener;
import com.lx.launcher.download.DownloadTask;
import com.lx.launcher.setting.model.DownloadItem;

/**
 * The theme's wallpaper or lock screen is downloaded into the image cache; once it is there its
 * task is marked finished (8).
 */
class DownloadImageCallback implements LoadListener {
	final ThemeDetailView2 view;
	final DownloadItem item;
	final int kind;

	DownloadImageCallback(ThemeDetailView2 view, DownloadItem item, int kind) {
		this.view = view;
		this.item = item;
		this.kind = kind;
	}

	@Override
	public void onProgress(int progress) {
	}

	@Override
	public void onLoaded(Bitmap bitmap) {
		DownloadTask task = view.themeAct.downloadManager.findOrCreateTask(item, kind);
		if (bitmap != null && task != null) {
			task.setState(8);
			ToastUtils.showToast(view.themeAct, view.themeAct.getString(R.string.download_finish_msg));
		}
	}
}
