package com.lx.launcher.http;

import android.content.Context;

import com.app.common.download.ProgressListener;
import com.app.common.request.CachedHttpClient;
import com.app.common.task.TaskListener;
import com.lx.launcher.net.ThemeUploadResult;
import com.lx.launcher.request.LoadTask;

/**
 * Uploads theme files (parts "file0", "file1", ...) to url with the query in the URL. The
 * progress listener hears the total and the bytes sent on the main thread; the listener gets the
 * ThemeUploadResult as Message.obj (null when nothing came back). cancel(true) stops it.
 */
public class ThemeUploadTask extends LoadTask {

    private final String mUrl;

    private final String mQuery;

    private final String[] mParts;

    private final ProgressListener mProgress;

    public ThemeUploadTask(Context context, String url, String query, String[] files, ProgressListener progress) {
        super(context);
        mUrl = url;
        mQuery = query;
        mProgress = progress;
        mParts = new String[files == null ? 0 : files.length * 2];
        for (int i = 0; files != null && i < files.length; i++) {
            mParts[2 * i] = "file" + i;
            mParts[2 * i + 1] = files[i];
        }
    }

    @Override
    public ThemeUploadTask setListener(TaskListener listener) {
        super.setListener(listener);
        return this;
    }

    @Override
    protected Object load() {
        ProgressListener progress = new ProgressListener() {
            @Override
            public void onProgress(long total, long bytes) {
                publishProgress(total, bytes);
            }
        };
        return CachedHttpClient.fetchWithParams(new ThemeUploadResult(), context,
                mUrl, mQuery, mParts, progress);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (mProgress != null && !isCancelled()) {
            mProgress.onProgress((Long) values[0], (Long) values[1]);
        }
    }
}
