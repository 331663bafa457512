package com.lansavik.modules.applist.settings;

/**
 * Whether the app may read notifications, and the screen that allows it.
 */
public interface SettingsManager {

    boolean isEnabled();

    void openPermission();
}
