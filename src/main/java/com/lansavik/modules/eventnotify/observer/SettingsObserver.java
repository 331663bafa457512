package com.lansavik.modules.eventnotify.observer;

/**
 * Tells the launcher that settings changed.
 */
public interface SettingsObserver {
    void notifyChanged();
}
