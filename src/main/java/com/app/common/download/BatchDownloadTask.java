/*
 * Background loop that walks a Downloader's URL and path arrays through its DownloadWorker. It
 * reports each file to the callback on the UI thread and notifies the progress listener when done.
 */
package com.app.common.download;

import android.os.AsyncTask;

import com.app.common.util.ColorParser;

class BatchDownloadTask extends AsyncTask {
    private String tag;
    final Downloader downloader;

    public BatchDownloadTask(Downloader loader, String tag) {
        this.downloader = loader;
        this.tag = tag;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        this.onFileProgress((String[]) values);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.onDone((Integer) result);
    }

    protected Integer downloadAll(Integer... params) {
        downloader.setPaused(true);
        String url = null, path = null;
        boolean succ = false;
        // Stops after the current file once the Downloader is stopped; index lives in the
        // Downloader, so a later start resumes where this loop left off.
        while (this.downloader.isRunning() && this.downloader.index < this.downloader.urls.length) {
            url = this.downloader.urls[this.downloader.index];
            path = this.downloader.paths[this.downloader.index];
            succ = false;
            // A null URL, a URL of four characters or fewer, or a null path counts as failed
            // without any request.
            if (url != null && url.length() > 4 && path != null) {
                succ = downloader.worker.downloadFile(downloader.context, url, path);
            }
            this.downloader.index++;
            // The count is sent after incrementing: two URLs with the second null publish "1",
            // then "2" with a "0" flag.
            publishProgress(new String[]{"" + this.downloader.index, url, path, succ ? "1" : "0"});
        }
        downloader.setPaused(false);
        return null;
    }

    protected void onFileProgress(String... values) {
        if (downloader.callback != null) {
            downloader.callback.onFileDownloaded(ColorParser.parseInt(values[0]), values[1], values[2], values[3].endsWith("1"));
        }
    }

    protected void onDone(Integer result) {
        if (downloader.progressListener != null)
            downloader.progressListener.onStateChanged(2);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return this.downloadAll((Integer[]) params);
    }
}
