package com.lx.launcher.setting.view;

import android.graphics.Bitmap;

import com.lx.launcher.async.LoadListener;

/** Shows the theme's first preview once it has downloaded. */
class MainPreviewCallback implements LoadListener {
	final ThemeDetailView2 view;

	MainPreviewCallback(ThemeDetailView2 view) {
		this.view = view;
	}

	@Override
	public void onProgress(int progress) {
	}

	@Override
	public void onLoaded(Bitmap bitmap) {
		view.setPreviewBitmap(view.itemImage, bitmap);
	}
}
