package com.lansavik.module.launcher;

import com.lansavik.module.launcher.db.LauncherProvider;

/**
 * Holds the cell provider of this process (it registers itself in onCreate) and the name of the
 * launcher's preference file.
 */
public final class LauncherUtils {
    private static final String PREFS_NAME = "com.lx.launcher.prefs";

    private static LauncherProvider provider;

    private LauncherUtils() {
    }

    public static void init(LauncherProvider launcherProvider) {
        provider = launcherProvider;
    }

    public static LauncherProvider getProvider() {
        return provider;
    }

    public static String getPrefsName() {
        return PREFS_NAME;
    }
}
