package com.lx.launcher.net;

import android.content.Context;
import android.os.Message;

import com.app.common.task.BaseTask;
import com.app.common.task.TaskListener;

/**
 * Asks the server (ThemeCheck.aspx) whether the theme with this key was already shared, before
 * it is uploaded. The listener gets the ThemeCheckResult as Message.obj (null when nothing came
 * back).
 */
public class ThemeUploadRequest extends BaseTask {

    private static final String URL = "http://client.example/wp8/ThemeCheck.aspx";

    private final String mThemeKey;

    private ThemeCheckResult mResult;

    public ThemeUploadRequest(Context context, String themeKey) {
        super(context);
        mThemeKey = themeKey;
    }

    @Override
    public ThemeUploadRequest setListener(TaskListener listener) {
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
        mResult = new ThemeCheckResult().load(context, URL, "tkeyvalue=" + mThemeKey);
        return null;
    }

    @Override
    protected Message createMessage() {
        Message msg = Message.obtain();
        msg.obj = mResult;
        return msg;
    }
}
