package com.lx.launcher.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps the thumbnails of the theme and paper lists in memory, up to an eighth of the heap; the
 * least recently used ones go first.
 */
public class BitmapManager {

	private static BitmapManager instance;

	private final LruCache<String, Bitmap> cache;

	private BitmapManager() {
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount() / 1024;
			}
		};
	}

	public static synchronized BitmapManager getInstance() {
		if (instance == null) {
			instance = new BitmapManager();
		}
		return instance;
	}

	/** The bitmap cached under key, or null when there is none or it was recycled. */
	public Bitmap getCacheBitmap(String key) {
		if (key == null) {
			return null;
		}
		Bitmap bitmap = cache.get(key);
		if (bitmap != null && bitmap.isRecycled()) {
			cache.remove(key);
			return null;
		}
		return bitmap;
	}

	public void addCacheBitmap(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			cache.put(key, bitmap);
		}
	}

	public void clearCache() {
		cache.evictAll();
	}
}
