/*
 * Holds one queued decode request that CacheWorker turns into a loadFileBitmap call.
 */
package com.lx.launcher.async;

/* 任务 */
class LoadTask {
    public String path;
    public String key;
    public int width;
    public int height;
    public int sampleSize;
}
