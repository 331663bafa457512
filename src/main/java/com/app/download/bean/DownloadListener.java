package com.app.download.bean;

/**
 * Hears the end of each download. onDownloaded runs on the worker thread once the file is
 * complete; the result tells whether the listener handled the file.
 */
public interface DownloadListener {
    boolean onDownloaded(DownloadTask task);
}
