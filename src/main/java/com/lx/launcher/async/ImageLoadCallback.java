package com.lx.launcher.async;

import android.graphics.Bitmap;

/**
 * Gets an image that ImageLoader downloaded, on the main thread, with the cache key it was asked
 * for; the bitmap is null when the download or decode failed.
 */
public interface ImageLoadCallback {
	void onCallBack(Bitmap bitmap, String key);
}
