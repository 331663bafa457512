package com.lansavik.modules.event.plugin;

/**
 * Tells the launcher that settings changed.
 */
public interface SettingsListener {

    void applySettings();

    void notifyChange(int what, int value, Object extra);
}
