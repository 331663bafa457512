package com.lansavik.modules.eventnotify.settings;

/**
 * The launcher's settings, read again after a change.
 */
public interface LauncherSettings {
    void reload();
}
