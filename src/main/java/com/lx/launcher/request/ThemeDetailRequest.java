package com.lx.launcher.request;

import android.content.Context;
import android.os.Message;

import com.app.common.task.BaseTask;
import com.lx.launcher.net.ThemeDetail;
import com.lx.launcher.result.ThemeDetailResult;

/**
 * Loads one theme's details (ThemeDetail.aspx). The listener gets the ThemeDetailResult as Message.obj
 * (null when nothing came back) and the refresh flag.
 */
public class ThemeDetailRequest extends BaseTask {

    private final int mThemeId;

    private final int mScore;

    private ThemeDetail mResult;

    public ThemeDetailRequest(Context context, int themeId, int score) {
        super(context);
        mThemeId = themeId;
        mScore = score;
    }

    public ThemeDetailRequest setRefresh(boolean refresh) {
        withMessage = refresh;
        return this;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // started with execute(), which passes no arguments
        return runInBackground();
    }

    @Override
    protected String runInBackground(String... params) {
        mResult = new ThemeDetailResult().load(context, mThemeId, mScore);
        return null;
    }

    @Override
    protected Message createMessage() {
        Message msg = Message.obtain();
        msg.obj = mResult;
        return msg;
    }
}
