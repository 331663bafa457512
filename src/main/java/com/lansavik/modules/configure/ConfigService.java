/*
 * Declares the configure module's entry points: getters for the lock settings and a small
 * preferences holder, boolean lookup by key, default-launcher checks, intents for settings pages
 * and calls that open its screens.
 */
package com.lansavik.modules.configure;

import android.content.Context;
import android.content.Intent;

/**
 * Screens and launcher-wide preferences of the "configure" module.
 */
public interface ConfigService {

    /** Preferences that outlive one screen. */
    interface Preferences {
        boolean isAppLockCellPending();

        void setAppLockCellPending(boolean pending);
    }

    LockConfig getConfig();

    Preferences getPreferences();

    boolean getBoolean(String key);

    boolean isDefaultLauncher(Context context);

    void setDefaultLauncher(Context context);

    Intent getSettingsIntent(Context context, int page, int item);

    Intent getSetDefaultIntent(Context context, int page, int item);

    /**
     * Overloaded: this form opens settings with no page, and the next one takes a page index.
     */
    void openSettings(Context context);

    void openSettings(Context context, int page);

    void openConfigure(Context context);

    void openDownloadSettings(Context context);

    void openFeedback(Context context);
}
