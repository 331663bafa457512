/*
 * Per-file report: files handled so far, URL, local path and success.
 */
package com.app.common.download;

public interface DownloadCallback {
    void onFileDownloaded(int total,String url,String path,boolean success);
}
