/*
 * Adapter callback for a Downloader: after each file, whatever its outcome, it asks the adapter to
 * redraw.
 */
package com.app.common.adapter;

import com.app.common.download.DownloadCallback;

class RefreshListener implements DownloadCallback {
    final CachedAdapter adapter;

    RefreshListener(CachedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFileDownloaded(int total, String url, String file, boolean succ) {
        adapter.refreshView(total);
    }
}
