package com.lx.launcher.request;

import android.app.Activity;
import android.os.Message;

import com.app.common.task.DialogTask;
import com.app.common.task.TaskListener;
import com.lx.launcher.net.ThemeClassList;

/**
 * Loads the theme classes (ThemeClass.aspx) for the theme home page and the share screen. The
 * listener gets the ThemeClassList as Message.obj (null when nothing came back). A refresh skips
 * the cached list. The progress dialog is off unless setShowProgress turns it on.
 */
public class ThemeMainRequest extends DialogTask {

    private static final String CACHE_KEY = "ThemeClass";

    private boolean mRefresh;

    private ThemeClassList mResult;

    public ThemeMainRequest(Activity activity) {
        super(activity);
    }

    public ThemeMainRequest setRefresh(boolean refresh) {
        mRefresh = refresh;
        return this;
    }

    public ThemeMainRequest setShowProgress(boolean show) {
        configure(show, null);
        return this;
    }

    @Override
    public ThemeMainRequest setListener(TaskListener listener) {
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
        mResult = new ThemeClassList().load(context, CACHE_KEY, !mRefresh);
        return null;
    }

    @Override
    protected Message createMessage() {
        Message msg = Message.obtain();
        msg.obj = mResult;
        return msg;
    }
}
