/*
 * Gives the download manager a UI handler whose nine event callbacks are empty, so a screen that
 * subclasses it can react to onProgress alone and let the rest pass.
 */
package com.lansavik.baseui.adapter;

import z.hol.net.download.AbsDownloadManager;

/**
 * A download manager handler that ignores every event; subclasses override the events they want.
 */
public abstract class FileDownloadListener extends AbsDownloadManager.DownloadUIHandler {

    @Override
    public void onAdd(long taskId) {
    }

    @Override
    public void onWait(long taskId) {
    }

    @Override
    public void onPrepare(long taskId) {
    }

    /**
     * Start and progress carry the task's current position and total, e.g. 250 of 1000 means a
     * quarter done.
     */
    @Override
    public void onStart(long taskId, long currentPos, long total) {
    }

    @Override
    public void onProgress(long taskId, long currentPos, long total) {
    }

    @Override
    public void onComplete(long taskId) {
    }

    @Override
    public void onError(long taskId, int errorCode) {
    }

    @Override
    public void onCancel(long taskId) {
    }

    @Override
    public void onRemove(long taskId) {
    }
}
