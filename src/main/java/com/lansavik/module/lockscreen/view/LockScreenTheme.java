package com.lansavik.module.lockscreen.view;

import com.lansavik.module.lockscreen.setting.LockSettings;

/**
 * The lock screen theme's choices that its elements follow.
 */
public final class LockScreenTheme {

    private LockScreenTheme() {
    }

    /** The dark ("_b") icons are used when the lock screen is set to dark text, for light papers. */
    public static boolean useAlternateIcons() {
        LockSettings settings = LockSettings.peekInstance();
        return settings != null && settings.isDarkText();
    }
}
