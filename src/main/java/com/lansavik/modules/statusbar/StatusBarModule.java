/*
 * Declares calls on the launcher's status bar, each taking a Context: start, stop, show, hide,
 * refresh, apply with a locked flag, and launcher visibility.
 */
package com.lansavik.modules.statusbar;

import android.content.Context;

/**
 * The "StatusBar" module: the launcher's own status bar.
 */
public interface StatusBarModule {

    void start(Context context);

    void stop(Context context);

    void show(Context context);

    void hide(Context context);

    void refresh(Context context);

    void apply(Context context, boolean locked);

    void setLauncherVisible(Context context, boolean visible);
}
