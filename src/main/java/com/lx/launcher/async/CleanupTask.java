/*
 * Runnable for ReferenceCache.startCleanup: drops polled entries, empties the whole map, then asks
 * for garbage collection and finalization.
 */
package com.lx.launcher.async;

/* 任务 */
class CleanupTask implements Runnable {

    final ReferenceCache owner;

    CleanupTask(ReferenceCache cache) {
        this.owner = cache;
    }

    @Override
    public void run() {
        owner.purgeCleared();
        owner.entries.clear();
        System.gc();
        System.runFinalization();
    }
}
