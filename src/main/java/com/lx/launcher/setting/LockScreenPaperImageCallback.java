/*
 * Load callback that puts a loaded bitmap into its ImageView. Progress is ignored, and a null
 * bitmap leaves the view's current image in place.
 */
package com.lx.launcher.setting;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lx.launcher.async.LoadListener;

class LockScreenPaperImageCallback implements LoadListener {
	final LockScreenPaperDetailAct activity;
	final ImageView imageView;

	LockScreenPaperImageCallback(LockScreenPaperDetailAct activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	public void onProgress(int progress) {
	}

	public void onLoaded(Bitmap bitmap) {
		if (bitmap != null) {
			this.imageView.setImageBitmap(bitmap);
		}
	}
}
