/*
 * Daemon thread that blocks on BitmapCache.loadQueue, takes one LoadTask at a time, clears its key
 * from BitmapCache.temp and decodes its file with largeHeap off.
 */
package com.lx.launcher.async;

/* 任务加载器 */
final class CacheWorker extends Thread {

    CacheWorker() {
        // 守护线程
        this.setDaemon(true);
    }

    @Override
    public void run() {
        while (true) {
            LoadTask task;
            synchronized (BitmapCache.loadQueue) {
                // The loop guards against spurious wakeups; an interrupt is only logged and the
                // wait resumes.
                while (BitmapCache.loadQueue.isEmpty()) {
                    try {
                        BitmapCache.loadQueue.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                task = BitmapCache.loadQueue.poll();
            }
            String key = BitmapCache.cacheKey(task.key, task.path);
            BitmapCache.temp.remove(key);
            BitmapCache.loadFileBitmap(task.path, task.width, task.height, task.sampleSize, false);
        }
    }
}
