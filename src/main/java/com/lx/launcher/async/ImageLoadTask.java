/*
 * A queued download for the loader's pool. run blocks a positioned task on pauseLock while the
 * loader is paused. It downloads only when position is -1 or the visible-range check passes. It
 * then posts the bitmap, possibly null, to the listener through the main handler.
 */
package com.lx.launcher.async;

import android.graphics.Bitmap;

class ImageLoadTask extends Thread {

	final ImageLoader loader;
	private String key;
	private int position;
	private int reqWidth;
	private int reqHeight;
	private String url;

	private String filePath;
	LoadListener listener;
	private int sampleSize;

	public ImageLoadTask(ImageLoader loader, int position, int reqWidth,
			int reqHeight, int sampleSize, String url, String filePath,
			String key, LoadListener listener) {
		super();
		this.loader = loader;
		this.position = position;
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
		this.url = url;
		this.filePath = filePath;
		this.listener = listener;
		this.sampleSize = sampleSize;
		this.key = key;
	}

	public void run() {
		// positioned tasks wait while the loader is paused
		if (position > -1)
			if (!loader.running) {
				synchronized (loader.pauseLock) {
					try {
						loader.pauseLock.wait();
					} catch (InterruptedException e) {

					}
				}
			}
		// Example: with range 10 to 20 and unlimited false, a task at position 25 ends without
		// downloading.
		boolean visible = loader.unlimited
				|| (position <= loader.rangeEnd && position >= loader.rangeStart);
		if (position == -1 || visible) {
			final Bitmap bitmap = loader.downloadBitmap(key, url, filePath,
					listener, reqWidth, reqHeight, sampleSize);

			if (listener != null)
				loader.mainHandler.post(new DeliverBitmapRunnable(this, bitmap));
		}
	}

}
