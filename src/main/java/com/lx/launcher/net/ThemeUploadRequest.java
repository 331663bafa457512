package com.lx.launcher.net;

import android.content.Context;

import com.app.common.task.TaskListener;
import com.lx.launcher.request.LoadTask;

/**
 * Asks the server (ThemeCheck.aspx) whether the theme with this key was already shared, before
 * it is uploaded. The listener gets the ThemeCheckResult as Message.obj (null when nothing came
 * back).
 */
public class ThemeUploadRequest extends LoadTask {

    private static final String URL = "http://client.example/wp8/ThemeCheck.aspx";

    private final String mThemeKey;

    public ThemeUploadRequest(Context context, String themeKey) {
        super(context);
        mThemeKey = themeKey;
    }

    @Override
    public ThemeUploadRequest setListener(TaskListener listener) {
        super.setListener(listener);
        return this;
    }

    @Override
    protected Object load() {
        return new ThemeCheckResult().load(context, URL, "tkeyvalue=" + mThemeKey);
    }
}
