/*
 * Keeps one process-wide instance that remembers the last Activity passed to get. prepare sets
 * flags that lay the window out behind the status and navigation bars. start adds the
 * status-bar-hiding flag when StatusConfig asks for full screen. stop forgets the activity, so
 * later calls do nothing until get receives an activity again.
 */
package com.lansavik.module.launcher;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.modules.configure.StatusConfig;

/**
 * Lays the home screen out under the system bars (the launcher passes their heights as insets)
 * and hides the status bar when the full-screen setting is on.
 */
public class SystemUiHelper {
    private static SystemUiHelper instance;

    private Activity activity;

    private SystemUiHelper() {
    }

    public static synchronized SystemUiHelper get(Context context) {
        if (instance == null) {
            instance = new SystemUiHelper();
        }
        // A non-activity context keeps whichever activity was stored before.
        if (context instanceof Activity) {
            instance.activity = (Activity) context;
        }
        return instance;
    }

    public void prepare() {
        // Version 16 is the first with these layout flags; older systems keep their default
        // layout.
        if (activity != null && Build.VERSION.SDK_INT >= 16) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    public void start() {
        StatusConfig config = ServiceLocator.getModule("configure", StatusConfig.class);
        if (activity != null && config != null && config.isFullScreen()
                && Build.VERSION.SDK_INT >= 16) {
            View decor = activity.getWindow().getDecorView();
            // ORs into the current flags so the layout flags from prepare survive.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public void stop() {
        activity = null;
    }
}
