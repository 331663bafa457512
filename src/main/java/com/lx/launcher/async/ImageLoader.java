/*
 * Loads bitmaps from a cache file, a local path or a network url. loadBitmapFull first asks
 * BitmapCache.loadAndCache. On a miss with a network url and no file yet, it queues an
 * ImageLoadTask on a five-thread pool. That task calls downloadBitmap to write and decode the
 * file, then posts the result to the listener on the handler's thread. pause, resume and
 * setVisibleRange steer queued tasks through the shared running, unlimited and range fields, and
 * pauseLock is the monitor those tasks wait on. Static helpers compute decode sample sizes and
 * MD5-named cache paths.
 */
package com.lx.launcher.async;

import com.lansavik.general.base.http.line.HttpLineClient;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.app.common.util.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	private static ImageLoader instance = null;
	/**
	 * Shared by every loader; at most five tasks run at once and the rest queue.
	 */
	private static ExecutorService threadPool = Executors.newFixedThreadPool(5);
	/**
	 * Bound to the thread that constructs the loader, and onLoaded callbacks are delivered there.
	 */
	final Handler mainHandler = new Handler();
	Object pauseLock = new Object();

	/**
	 * While running is false, positioned tasks wait on pauseLock, and while unlimited is true they
	 * skip the range check. pause clears both flags, but resume restores only running.
	 */
	boolean running = true;
	boolean unlimited = true;
	int rangeStart = 0;
	int rangeEnd = 0;

	/**
	 * Rounds computeScale's result up to a power of two while it is at most 8, and above 8 up to a
	 * multiple of 8. Example: 3 becomes 4, and 10 becomes 16.
	 */
	public static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeScale(options, minSideLength, maxNumOfPixels);

		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	/**
	 * Sample size 0 makes decodeLocalBitmap choose it from the pixel limit maxWidth * maxHeight.
	 */
	public static Bitmap loadLocalBitmap(String filePath, int maxWidth,
			int maxHeight) {
		return decodeLocalBitmap(filePath, maxWidth, maxHeight, 0);
	}

	/**
	 * Returns null when the file is missing or cannot be opened, or when decoding runs out of
	 * memory.
	 */
	public static Bitmap decodeLocalBitmap(String filePath, int maxWidth,
			int maxHeight, int sampleSize) {
		File file = null;

		try {
			file = new File(filePath);
			if (!file.exists())
				return null;
			FileInputStream inputStream = null;
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();

				// sampleSize：0 自动计算 >0 使用当前值 <0 不设置
				if (sampleSize == 0) {
					options.inJustDecodeBounds = true;
					// With inJustDecodeBounds set, this pass only fills outWidth and outHeight,
					// which computeSampleSize needs.
					BitmapFactory.decodeFile(filePath, options);

					options.inSampleSize = computeSampleSize(options, -1,
							maxWidth * maxHeight);
				} else if (sampleSize > 0) {
					options.inSampleSize = sampleSize;
				}
				// Must be cleared so that the second pass decodes pixels.
				options.inJustDecodeBounds = false;
				inputStream = new FileInputStream(file);
				return BitmapFactory.decodeStream(inputStream, null, options);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				closeQuietly(inputStream);
			}
		} catch (OutOfMemoryError ooe) {

		}
		return null;
	}

	/**
	 * Creates the shared loader on the first call.
	 */
	public static ImageLoader getInstance() {
		if (instance == null)
			instance = new ImageLoader();

		return instance;
	}

	/**
	 * Path placed directly under the cache directory, with no subdirectory.
	 */
	public static String getCachePath(String key) {
		return getCachePathIn(key, "");
	}

	/**
	 * Hex MD5 of the string with two digits per byte, 32 characters in all. Length 16 keeps
	 * characters 8 to 23, and any other length keeps all 32. Returns null if MD5 is unavailable.
	 */
	private static String md5Hash(String data, int length) {
		String hash = null;
		byte[] bytes;
		try {
			MessageDigest messageDigest;
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(data.getBytes());
			bytes = messageDigest.digest();

			StringBuffer stringbuffer = new StringBuffer("");
			for (int i = 0; i < bytes.length; i++) {
				int j = bytes[i];
				if (j < 0)
					j += 256;
				if (j < 16)
					stringbuffer.append("0");
				stringbuffer.append(Integer.toHexString(j));
			}
			hash = stringbuffer.toString();
			switch (length) {
			case 16:
				hash = hash.substring(8, 24);
				break;
			}

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hash;
	}

	/**
	 * Builds <root>cache/<path>/ and falls back to the app files directory when that cannot be
	 * created. Returns null if neither works. The file name is the 16-character hash of the key,
	 * so one key always maps to the same file.
	 */
	public static String getCachePathIn(String key, String path) {
		String dir = TextUtils.isEmpty(path) ? "" : path + File.separator;
		path = AppPaths.rootDir + "cache" + File.separator + dir;
		if (!FileUtils.makeDirs(path)) {
			path = AppPaths.getExistingFilesDir() + "cache"
					+ File.separator + dir;
			if (!FileUtils.makeDirs(path))
				return null;
		}
		path += md5Hash(key, 16);
		return path;
	}

	private static void closeQuietly(InputStream inputStream) {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the smallest divisor, rounded up, that brings width*height/divisor² within
	 * maxNumOfPixels. Example: 4000 x 3000 with a limit of 384000 gives ceil(sqrt(31.25)) = 6,
	 * which computeSampleSize rounds to 8. With minSideLength -1 the bound is 128, so only the
	 * pixel limit counts. With neither limit the result is 1.
	 */
	private static int computeScale(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize;
		double w = options.outWidth;
		double h = options.outHeight;

		initialSize = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w
				* h / maxNumOfPixels));
		int lowerBound = minSideLength == -1 ? 128 : (int) Math.min(
				Math.floor(w / minSideLength), Math.floor(h / minSideLength));

		if (lowerBound >= initialSize) {
			if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
				initialSize = 1;
			} else if (minSideLength != -1) {
				initialSize = lowerBound;
			}
		}
		return initialSize;
	}

	/**
	 * Runs on a pool thread. Copies the url's stream into the file at path in 128-byte chunks and
	 * reports the running byte count through onProgress. It then decodes the file with
	 * BitmapCache.getScaledBitmap and returns null on any failure.
	 */
	final Bitmap downloadBitmap(String key, String url, String path,
			LoadListener listener, int width, int height, int sampleSize) {
		Bitmap bitmap = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			URL resolvedUrl = new URL(HttpLineClient.resolve(url));
			in = resolvedUrl.openStream();
			out = new BufferedOutputStream(new FileOutputStream(
					path));
			byte[] recvBuffer = new byte[128];
			int len = -1;
			int total = 0;

			while ((len = in.read(recvBuffer)) > 0) {
				out.write(recvBuffer, 0, len);
				total += len;
				if (listener != null)
					listener.onProgress(total);
			}
			out.flush();
			out.close();
			in.close();
			bitmap = BitmapCache.getScaledBitmap(key, path, width, height,
					sampleSize);
		} catch (Exception e) {
			// The partial file is deleted so that loadBitmapFull will not find it later and will
			// download again.
			File file = new File(path);
			if (file != null) {
				if (file.exists())
					file.delete();
			}
			e.printStackTrace();
		} finally {
			closeQuietly(in);
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;

	}

	/**
	 * Position -1 and sample size 0 mean no range check and automatic sampling.
	 */
	public Bitmap loadBitmap(String key, String url, String cachePath,
			LoadListener listener, int cacheWidth, int cacheHeight) {
		return loadBitmapFull(key, url, cachePath, listener, cacheWidth,
				cacheHeight, 0, -1);
	}

	/** As the LoadListener form; the callback gets the bitmap with this key. */
	public Bitmap loadBitmap(final String key, String url, String cachePath,
			final ImageLoadCallback callback, int cacheWidth, int cacheHeight) {
		return loadBitmap(key, url, cachePath, new LoadListener() {
			public void onProgress(int total) {
			}

			public void onLoaded(Bitmap bitmap) {
				callback.onCallBack(bitmap, key);
			}
		}, cacheWidth, cacheHeight);
	}

	/**
	 * Same as loadBitmap but with a caller-chosen sample size; a value above 0 is treated as
	 * fixed.
	 */
	public Bitmap loadBitmapWithMode(String key, String url, String cachePath,
			LoadListener listener, int cacheWidth, int cacheHeight,
			int sampleSize) {
		return loadBitmapFull(key, url, cachePath, listener, cacheWidth,
				cacheHeight, sampleSize, -1);
	}

	/**
	 * Returns null if url or path is empty. A network url with no cached file queues a download
	 * and returns null now; the bitmap then arrives through the listener. A non-network url is
	 * decoded as a local path. position -1 bypasses the range check.
	 */
	public Bitmap loadBitmapFull(String key, String url, String path,
			LoadListener listener, final int reqWidth, final int reqHeight,
			int sampleSize, int position) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {
			// A sample size above 0 is passed to BitmapCache as fixed.
			boolean fixedSample = sampleSize > 0;
			bitmap = BitmapCache.loadAndCache(key, path, reqWidth, reqHeight,
					sampleSize, fixedSample);

			if (bitmap == null || bitmap.isRecycled()) {
				if (URLUtil.isNetworkUrl(url)) {
					File file = new File(path);
					// Only a missing file triggers a download. An existing file that failed to
					// load is read again instead of fetched.
					if (!file.exists()) {
						ImageLoadTask task = new ImageLoadTask(this, position,
								reqWidth, reqHeight, sampleSize, url, path,
								key, listener);
						task.setDaemon(true);
						// The task runs later, so this call returns null and the listener receives
						// the bitmap afterwards.
						threadPool.submit(task);

					} else
						bitmap = BitmapCache.loadAndCache(key, path, reqWidth,
								reqHeight, sampleSize, fixedSample);
				} else {
					bitmap = BitmapCache.loadAndCache(key, url, reqWidth,
							reqHeight, sampleSize, fixedSample);
				}

			}
		}
		return bitmap;
	}

	/**
	 * An inverted range is ignored and the old range kept. Each task compares its position against
	 * this range when it starts running.
	 */
	public void setVisibleRange(int start, int end) {
		if (start > end)
			return;
		rangeStart = start;
		rangeEnd = end;
	}

	/**
	 * Positioned tasks that start from now on block until resume, and after that they also obey
	 * the visible range.
	 */
	public void pause() {
		running = false;
		unlimited = false;
	}

	/**
	 * Wakes every task waiting on pauseLock.
	 */
	public void resume() {
		running = true;
		synchronized (pauseLock) {
			pauseLock.notifyAll();
		}

	}

}
