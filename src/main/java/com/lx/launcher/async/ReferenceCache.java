/*
 * Lazily created singleton mapping keys to soft bitmap references, paired with a reference queue.
 * purgeCleared removes entries whose references have been polled from the queue, and startCleanup
 * runs that plus a full clear through CleanupTask on a single-thread executor.
 */
package com.lx.launcher.async;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/* 引用 */
public class ReferenceCache {

    // 引用缓存
    Map<String, CacheEntry> entries = null;
    // 执行服务
    private static ExecutorService executor = null;
    // 引用队列
    private ReferenceQueue<Bitmap> refQueue = null;
    // 单例
    private static ReferenceCache instance = null;

    private ReferenceCache() {
        entries = new HashMap<String, CacheEntry>();
        refQueue = new ReferenceQueue<Bitmap>();
    }

    public static ReferenceCache getInstance() {
        if (instance == null) {
            executor = Executors.newFixedThreadPool(1);
            instance = new ReferenceCache();
        }
        return instance;
    }

    final void purgeCleared() {
        CacheEntry entry = null;
        // Polls without blocking until the queue is empty, removing each entry by its key.
        while ((entry = (CacheEntry) refQueue.poll()) != null) {
            entries.remove(entry.key);
        }
    }

    public synchronized void startCleanup() {
        Thread task = new Thread(new CleanupTask(this));
        task.setDaemon(true);
        // The Thread object serves only as a Runnable here: its run calls CleanupTask on the
        // executor's one thread, so cleanups run one after another.
        executor.submit((task));
    }

}
