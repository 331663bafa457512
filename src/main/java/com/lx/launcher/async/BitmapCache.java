/*
 * Keeps decoded bitmaps in a static map keyed by cacheKey(key, path), with keysQueue ordering
 * those keys from most to least recently used so evictOldest can drop and recycle the tail. Each
 * getter first looks the key up through getCachedBitmap, which promotes a hit. On a miss or a
 * recycled hit it decodes from a resource, asset, theme storage or file, then puts the result in
 * the map and at the queue head under the sync lock. OutOfMemoryError is handled by evicting one
 * entry and decoding again, at a smaller size on the file path. Loading the class also starts a
 * daemon CacheWorker that drains loadQueue.
 */
package com.lx.launcher.async;

import android.util.Size;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lx.launcher.db.LaunchTarget;
import com.lx.launcher.db.ThemeStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * 图片缓存管理器
 * 1,采用LRU算法进行缓存
 * 2,采用线程预先加载图片
 */
public final class BitmapCache {

    // 最大缓存
    private static int maxSize = 20;


    // 缓存集合
    public static final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

    /**
     * Returned by readImageSize when the file is missing or cannot be opened; callers compare with
     * equals, so any 0x0 result also counts as unreadable.
     */
    private static final Size EMPTY_SIZE = new Size(0, 0);
    // 初始化采样率选项
    private static final int INITIAL_SAMPLE_OPTIONS = 0;
    // 初始化大小选项
    private static final BitmapFactory.Options DECODE_BOUNDS_OPTIONS = new BitmapFactory.Options();

    /**
     * Shared decode options for loadFileBitmap; its fields are rewritten on every call, so each
     * use holds this object's monitor for the whole decode, which serializes file decodes.
     */
    private static final BitmapFactory.Options sampleOptions = new BitmapFactory.Options();

    // 静态初始化代码块
    static {
        // Bounds-only decoding makes decodeStream fill outWidth and outHeight without allocating
        // pixels, which readImageSize relies on.
        BitmapCache.DECODE_BOUNDS_OPTIONS.inJustDecodeBounds = true;
        // The worker starts before the fields below are assigned, but its first read of
        // BitmapCache.loadQueue blocks until class initialization finishes, so it never sees them
        // unset. Anything adding to loadQueue must synchronize on it and call notify, or the
        // worker keeps waiting.
        new CacheWorker().start();
    }

    // 同步锁
    private static final byte[] sync = new byte[0];

    /* 队列 */
    // 缓存队列
    private static final LinkedList<String> keysQueue = new LinkedList<String>();

    // 加载任务队列
    final static Queue<LoadTask> loadQueue = new LinkedList<LoadTask>();

    /**
     * Keys the worker removes when it takes the matching task off loadQueue.
     */
    final static Set<String> temp = new HashSet<String>();


    /***
     * 加载资源文件图片
     */
    private static Bitmap loadResource(Context context, int resId, int width, int height, int scale) {
        try {
            // Ids of zero or below skip decoding and return null.
            if (resId > 0) {
                // A scale of 2 or more decodes with that inSampleSize, e.g. 4 gives a quarter of
                // the width and height; 0 or 1 decodes at full size.
                if (scale > 1) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = scale;
                    return BitmapFactory.decodeResource(context.getResources(), resId, options);
                } else {
                    return BitmapFactory.decodeResource(context.getResources(), resId);
                }
            }
        } catch (OutOfMemoryError e) {
            // Running out of memory yields null, which callers treat as a miss and do not cache.
            e.printStackTrace();
        }
        return null;
    }

    /***
     * 加载资源文件图片2
     */
    private static Bitmap loadAsset(Context context, String assetFile, int width, int height, int scale) {
        Bitmap bitmap = null;
        // A null or empty name returns null without opening any asset.
        if (!TextUtils.isEmpty(assetFile)) {
            InputStream is = null;
            try {
                is = context.getAssets().open(assetFile);
                if (scale > 1) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = scale;
                    bitmap = BitmapFactory.decodeStream(is, null, options);
                } else {
                    bitmap = BitmapFactory.decodeStream(is);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed whether decoding succeeds, fails with IOException or runs
                // out of memory.
                closeQuietly(is);
            }
        }
        return bitmap;
    }

    /**
     * 获取资源的缓存图片
     */
    public static Bitmap getResourceBitmap(Context context, String key, int resId, int width, int height, int scale) {
        // Resources share the cache with files by using "res" plus the id as the path, e.g. id 42
        // with key "k" becomes "k_res42".
        String path = "res" + resId;
        Bitmap result;
        try {
            // Makes room before the lookup: at 20 or more queued keys the least recently used
            // entry is removed and recycled, even when the lookup below would hit.
            if (keysQueue.size() >= maxSize) {
                evictOldest();
            }
            result = getCachedBitmap(key, path, width, height);
            // A recycled bitmap still in the map counts as a miss and is decoded and re-added.
            if (null == result || result.isRecycled()) {
                result = loadResource(context, resId, width, height, scale);
                if (null != result && !result.isRecycled()) {
                    String id = cacheKey(key, path);
                    synchronized (sync) {
                        bitmaps.put(id, result);
                        keysQueue.addFirst(id);
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            // After running out of memory one entry is freed and the decode is tried once more;
            // that result, possibly null, is returned without being cached.
            evictOldest();
            result = loadResource(context, resId, width, height, scale);
        }
        return result;
    }

    /**
     * 获取资源的缓存图片
     * byThumb 为 true 时缓存已满则先回收最旧的缓存
     */
    public static Bitmap getResourceBitmapCached(Context context, String key, int resId, int width, int height, boolean byThumb) {
        String path = "res" + resId;
        Bitmap result;
        try {
            // Only the byThumb path evicts ahead, so with byThumb false this method adds entries
            // without first making room.
            if (byThumb && keysQueue.size() >= maxSize) {
                evictOldest();
            }
            result = getCachedBitmap(key, path, width, height);
            if (null == result || result.isRecycled()) {
                // Scale 0 always takes the plain decodeResource branch, so the resource is decoded
                // at full size.
                result = loadResource(context, resId, width, height, 0);
                if (null != result && !result.isRecycled()) {
                    String id = cacheKey(key, path);
                    synchronized (sync) {
                        bitmaps.put(id, result);
                        keysQueue.addFirst(id);
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            if (byThumb) {
                evictOldest();
            }
            result = loadResource(context, resId, width, height, 0);
        }
        return result;
    }


    /**
     * Decodes through ThemeStorage.loadThemeBitmap; unlike the other getters it never evicts
     * before the lookup, and its out-of-memory retry caches the reloaded bitmap.
     */
    public static Bitmap getItemBitmap(Context context, String key, LaunchTarget launchTarget, String imagePath,
                                       int defRes, int width, int height, int scale) {

        // Only a scale above 1 turns on the largeHeap flag passed to theme storage.
        boolean largeHeap = scale > 1;
        Bitmap result;
        try {
            result = getCachedBitmap(key, imagePath, width, height);
            if (null == result || result.isRecycled()) {
                result = ThemeStorage.loadThemeBitmap(context, launchTarget, defRes, largeHeap);
                if (null != result && !result.isRecycled()) {
                    String id = cacheKey(key, imagePath);
                    synchronized (sync) {
                        bitmaps.put(id, result);
                        keysQueue.addFirst(id);
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            evictOldest();
            result = ThemeStorage.loadThemeBitmap(context, launchTarget, defRes, largeHeap);
            if (null != result && !result.isRecycled()) {
                String id = cacheKey(key, imagePath);
                synchronized (sync) {
                    bitmaps.put(id, result);
                    keysQueue.addFirst(id);
                }
            }
        }
        return result;
    }

    /**
     * Same flow as getResourceBitmap with the asset file name as the cache path; the out-of-memory
     * retry is returned uncached.
     */
    public static Bitmap getAssetBitmap(Context context, String key, String assetFile, int width, int height, int scale) {
        Bitmap result;
        try {
            if (keysQueue.size() >= maxSize) {
                evictOldest();
            }
            result = getCachedBitmap(key, assetFile, width, height);
            if (null == result || result.isRecycled()) {
                result = loadAsset(context, assetFile, width, height, scale);
                if (null != result && !result.isRecycled()) {
                    String id = cacheKey(key, assetFile);
                    synchronized (sync) {
                        bitmaps.put(id, result);
                        keysQueue.addFirst(id);
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            evictOldest();
            result = loadAsset(context, assetFile, width, height, scale);
        }
        return result;
    }

    /**
     * Decodes a file at a sample size derived from its bounds; returns null when the file is
     * missing, its size cannot be read, or decoding throws.
     */
    public static Bitmap loadFileBitmap(String bitmapPath, int width, int height, int scale, boolean largeHeap) {
        if (new File(bitmapPath).exists()) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(new File(bitmapPath));
                // Bounds are read through a second stream, so fileInputStream is still at its
                // start when it is decoded below.
                final Size imageSize = readImageSize(bitmapPath);
                if (imageSize.equals(EMPTY_SIZE)) {
                    // 无法读取图片尺寸
                } else {
                    // Integer ratio of image to target with the larger axis winning: 1600x1200
                    // into 400x200 gives max(4, 6) = 6. A zero width or height throws
                    // ArithmeticException, which the generic catch turns into null.
                    int requiredScale = Math.max(imageSize.getWidth() / width, imageSize.getHeight() / height);
                    // A caller-supplied scale can only raise the ratio, and only on the largeHeap
                    // path.
                    if (largeHeap) {
                        if (scale > requiredScale) requiredScale = scale;
                    }
                    synchronized (sampleOptions) {
                        // 0 decodes at full size; without largeHeap, or with a ratio of 1 or less,
                        // the computed ratio is never applied.
                        sampleOptions.inSampleSize = INITIAL_SAMPLE_OPTIONS;
                        if (largeHeap && requiredScale > 1) {
                            sampleOptions.outWidth = imageSize.getWidth();
                            sampleOptions.outHeight = imageSize.getHeight();
                            // The image's real size goes into outWidth and outHeight before the
                            // options are passed to ImageLoader.computeSampleSize with width *
                            // height; the larger of its answer and requiredScale is used.
                            sampleOptions.inSampleSize = Math.max(requiredScale, ImageLoader.computeSampleSize(sampleOptions, -1, width * height));
                        }
                        return BitmapFactory.decodeStream(fileInputStream, null, sampleOptions);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(fileInputStream);
            }
        }
        return null;
    }

    /**
     * Returns the mapped bitmap, possibly recycled, or null. On a hit the key moves to the queue
     * head so it is evicted last; a key found in the map but absent from the queue is not
     * re-added.
     */
    private static Bitmap getCachedBitmap(String urlPath, String imagePath, int width, int height) {
        String key = cacheKey(urlPath, imagePath);
        Bitmap bitmap;
        synchronized (sync) {
            bitmap = bitmaps.get(key);
            if (null != bitmap) {
                boolean remove = keysQueue.remove(key);
                if (remove) {
                    keysQueue.addFirst(key);
                }
            }
        }
        return bitmap;
    }




    /* 缓存图片 */

    /***
     * 保存缩略图到缓存
     */
    public static Bitmap getScaledBitmap(String urlPath, String imagePath, int width, int height, int scale) {
        // Any positive scale enables the largeHeap sampling path, so scale 1 still applies the
        // ratio computed from the file's bounds.
        return loadAndCache(urlPath, imagePath, width, height, scale, scale > 0);
    }

    /**
     * 缓存图片
     */
    public static Bitmap loadAndCache(String key, String imagePath, int width, int height, int scale, boolean largeHeap) {
        Bitmap result = null;
        try {
            // Evicts ahead at 20 or more keys, as the resource and asset getters do.
            if (keysQueue.size() >= maxSize) {
                evictOldest();
            }
            result = getCachedBitmap(key, imagePath, width, height);
            if (null == result || result.isRecycled()) {
                result = loadFileBitmap(imagePath, width, height, scale, largeHeap);
                if (null != result && !result.isRecycled()) {
                    String id = cacheKey(key, imagePath);
                    synchronized (sync) {
                        bitmaps.put(id, result);
                        keysQueue.addFirst(id);
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            // Out of memory: free one entry and retry at half the target size, then at a quarter,
            // e.g. 400x300 becomes 200x150 and then 100x75, caching whichever retry returns.
            try {
                evictOldest();
                height /= 2;
                width /= 2;
                result = loadFileBitmap(imagePath, width, height, scale, largeHeap);
                String id = cacheKey(key, imagePath);
                synchronized (sync) {
                    bitmaps.put(id, result);
                    keysQueue.addFirst(id);
                }
            } catch (OutOfMemoryError e2) {
                try {
                    evictOldest();
                    result = loadFileBitmap(imagePath, width / 2, height / 2, scale, largeHeap);
                    String id = cacheKey(key, imagePath);
                    synchronized (sync) {
                        bitmaps.put(id, result);
                        keysQueue.addFirst(id);
                    }
                } catch (OutOfMemoryError e3) {
                    // A third failure gives up and returns null.
                    result = null;
                }
            }
        }
        return result;
    }


    /**
     * Reads only the header dimensions while holding the shared bounds options' lock; a missing or
     * unopenable file yields EMPTY_SIZE.
     */
    public static Size readImageSize(String bitmapPath) {
        Size imageSize = EMPTY_SIZE;
        if (new File(bitmapPath).exists()) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(new File(bitmapPath));
                synchronized (DECODE_BOUNDS_OPTIONS) {
                    BitmapFactory.decodeStream(fileInputStream, null, DECODE_BOUNDS_OPTIONS);
                    imageSize = new Size(DECODE_BOUNDS_OPTIONS.outWidth, DECODE_BOUNDS_OPTIONS.outHeight);
                }
            } catch (FileNotFoundException e) {
                // 文件打不开时返回空尺寸
            } finally {
                closeQuietly(fileInputStream);
            }
        }
        return imageSize;
    }

    /**
     * 生成图片缓存key
     */
    public static String cacheKey(String imageUrl, String imagePath) {
        // A null or empty path gives an empty key whatever imageUrl is; otherwise the two are
        // joined with an underscore, e.g. ("icon", "/a.png") gives "icon_/a.png".
        if (null == imagePath || imagePath.length() == 0) return "";
        return imageUrl + "_" + imagePath;
    }


    public static void clearCache() {
        // Evicts once per queued key, recycling them oldest first; clearing the map afterwards
        // also drops entries whose bitmaps eviction kept because of their key prefix.
        int cacheSize = keysQueue.size();
        if (cacheSize > 0) {
            for (int i = 0; i < cacheSize; i++) {
                evictOldest();
            }
        }
        try {
            synchronized (sync) {
                bitmaps.clear();
            }
        } catch (Exception e) {
        }

    }

    private static void closeQuietly(InputStream inputStream) {
        if (null != inputStream) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static BitmapDrawable getDrawable(Context context, String key, int defResId, int width, int height, int scale) {
        BitmapDrawable drawable = null;
        Bitmap bitmap = getResourceBitmap(context, key, defResId, width, height, scale);
        if (null != bitmap && !bitmap.isRecycled()) {
            drawable = new BitmapDrawable(context.getResources(), bitmap);
            int bWidth = bitmap.getWidth();
            int bHeight = bitmap.getHeight();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Shorter screen side. Between 241 and 479 pixels the bounds shrink by dw/480, e.g. a
            // 96-pixel icon on a 360-pixel side gets 96*360/480 = 72; other sizes keep the
            // bitmap's own dimensions.
            int dw = Math.min(dm.widthPixels, dm.heightPixels);
            if (dw < 480 && dw > 240) {
                bWidth = bitmap.getWidth() * dw / 480;
                bHeight = bitmap.getHeight() * dw / 480;
            }
            drawable.setBounds(0, 0, bWidth, bHeight);
        }
        return drawable;
    }

    /**
     * Removes and recycles every entry whose key contains the given text anywhere, so a short
     * value can match many keys.
     */
    public static void evictKeysContaining(String key) {
        try {
            synchronized (sync) {
                LinkedList<String> retainKeys = new LinkedList<String>();
                for (int i = 0; i < keysQueue.size(); i++) {
                    String imgKey = keysQueue.get(i);
                    if (imgKey.contains(key)) {
                        retainKeys.add(imgKey);
                        Bitmap imgCache = bitmaps.remove(imgKey);
                        if (null != imgCache && !imgCache.isRecycled()) {
                            imgCache.recycle();
                        }
                    }
                }
                // Queue removal waits until the scan ends, so indexes stay valid while keysQueue
                // is read by position.
                for (int i = 0; i < retainKeys.size(); i++) {
                    keysQueue.remove(retainKeys.get(i));
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * 移除不含有key的缓存
     */
    public static void evictKeysNotContaining(String key) {
        // Mirror of evictKeysContaining: every key that does not contain the text is removed and
        // its bitmap recycled.
        try {
            synchronized (sync) {
                LinkedList<String> retainKeys = new LinkedList<String>();
                for (int i = 0; i < keysQueue.size(); i++) {
                    String imgKey = keysQueue.get(i);
                    if (!imgKey.contains(key)) {
                        retainKeys.add(imgKey);
                        Bitmap imgCache = bitmaps.remove(imgKey);
                        if (imgCache != null && !imgCache.isRecycled()) {
                            imgCache.recycle();
                        }
                    }
                }
                for (int i = 0; i < retainKeys.size(); i++) {
                    keysQueue.remove(retainKeys.get(i));
                }
            }
        } catch (Exception e) {

        }
    }

    private static void evictOldest() {
        synchronized (sync) {
            if (keysQueue.size() < 1) {
                return;
            }
            String key = keysQueue.removeLast();
            // Keys starting with "WpAdUtil" leave the queue but keep their map entry and an
            // unrecycled bitmap, which stay until clearCache empties the map.
            if (!TextUtils.isEmpty(key) && !key.startsWith("WpAdUtil")) {
                Bitmap lastCache = bitmaps.remove(key);
                if (null != lastCache && !lastCache.isRecycled()) {
                    // Recycling frees the pixels at once, so any view still holding this bitmap
                    // must not draw it afterwards.
                    lastCache.recycle();
                }
            }
        }
    }

}
