package com.lansavik.module.launcher.plugin;

import android.content.Context;

/**
 * A launcher bridge that makes the launcher application part when the application starts.
 */
public interface LauncherModule {

    void initLauncherApplication(Context context);
}
