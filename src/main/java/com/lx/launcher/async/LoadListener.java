/*
 * Gets download byte counts, then the loaded bitmap, which may be null.
 */
package com.lx.launcher.async;

import android.graphics.Bitmap;

public interface LoadListener {
	public void onProgress(int total);
	
	public void onLoaded(Bitmap bitmap);
}
