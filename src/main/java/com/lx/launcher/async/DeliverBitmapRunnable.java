/*
 * Passes a finished task's bitmap, possibly null, to its listener's onLoaded on whichever thread
 * runs it.
 */
package com.lx.launcher.async;

import android.graphics.Bitmap;

class DeliverBitmapRunnable implements Runnable {

	final ImageLoadTask task;
	final Bitmap bitmap;

	DeliverBitmapRunnable(ImageLoadTask task, Bitmap bitmap) {
		this.task = task;
		this.bitmap = bitmap;

	}

	public void run() {
		task.listener.onLoaded(bitmap);
	}
}
