package com.lansavik.modules.launcher;

import android.content.Context;

/**
 * The "launcher" module as the language and hidden-app screens see it.
 */
public interface LauncherModule {

    /** Loads the home screen again, e.g. after the language changed. */
    void reload(Context context);
}
