package com.lansavik.modules.notify.settings;

/**
 * Sends a settings event to the launcher.
 */
public interface SettingsNotifier {
    void sendEvent(int what, int value, Object extra);
}
