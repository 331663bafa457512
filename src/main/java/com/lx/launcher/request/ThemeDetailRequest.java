package com.lx.launcher.request;

import android.content.Context;

import com.lx.launcher.result.ThemeDetailResult;

/**
 * Loads one theme's details (ThemeDetail.aspx). The listener gets the ThemeDetailResult as Message.obj
 * (null when nothing came back) and the refresh flag.
 */
public class ThemeDetailRequest extends LoadTask {

    private final int mThemeId;

    private final int mScore;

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
    protected Object load() {
        return new ThemeDetailResult().load(context, mThemeId, mScore);
    }
}
