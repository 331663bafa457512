/*
 * Holds one batch of parallel URL and path arrays, a shared cursor, and the running flag that
 * BatchDownloadTask and DownloadWorker poll; start launches one task for the batch and stop ends
 * it.
 */
package com.app.common.download;

import android.content.Context;

import com.app.common.util.StateListener;

public class Downloader {
    boolean decodeAsBitmap = false;
    Context context;
    /**
     * Cursor into urls and paths, advanced by BatchDownloadTask; start does not reset it.
     */
    int index = 0;
    String[] paths;
    DownloadCallback callback;
    StateListener progressListener;
    DownloadWorker worker = new DownloadWorker(this);
    private volatile boolean paused = false;
    private volatile boolean running;
    String[] urls;

    public Downloader(Context context, String[] urls, String[] paths) {
        this.context = context;
        this.urls = urls;
        this.paths = paths;
    }

    public void stop() {
        this.setRunning(false);
        // Clearing the worker flag as well ends a copy in progress instead of waiting for it to
        // finish.
        this.worker.setRunning(false);
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isRunning() {
        return this.running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void start() {
        this.setRunning(true);
        this.worker.setRunning(true);

        new BatchDownloadTask(this, "").execute(new Integer[0]);
    }

    public void setDecodeAsBitmap(boolean decodeAsBitmap) {
        this.decodeAsBitmap = decodeAsBitmap;
    }

}
