package com.lx.launcher.http;

import android.content.Context;
import android.os.Message;

import com.app.common.download.ProgressListener;
import com.app.common.request.CachedHttpClient;
import com.app.common.task.BaseTask;
import com.app.common.task.TaskListener;
import com.lx.launcher.net.ThemeUploadResult;

/**
 * Uploads theme files (parts "file0", "file1", ...) to url with the query in the URL. The
 * progress listener hears the total and the bytes sent on the main thread; the listener gets the
 * ThemeUploadResult as Message.obj (null when nothing came back). cancel(true) stops it.
 */
public class ThemeUploadTask extends BaseTask {

    private final String mUrl;

    private final String mQuery;

    private final String[] mParts;

    private final ProgressListener mProgress;

    private ThemeUploadResult mResult;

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

    public void start() {
        execute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        // started with execute(), which passes no arguments
        return runInBackground();
    }

    @Override
    protected String runInBackground(String... params) {
        ProgressListener progress = new ProgressListener() {
            @Override
            public void onProgress(long total, long bytes) {
                publishProgress(total, bytes);
            }
        };
        mResult = (ThemeUploadResult) CachedHttpClient.fetchWithParams(new ThemeUploadResult(), context,
                mUrl, mQuery, mParts, progress);
        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (mProgress != null && !isCancelled()) {
            mProgress.onProgress((Long) values[0], (Long) values[1]);
        }
    }

    @Override
    protected Message createMessage() {
        Message msg = Message.obtain();
        msg.obj = mResult;
        return msg;
    }
}
