package com.lansavik.modules.eventnotify;

/**
 * The "eventNotify" module as the notification filter sees it.
 */
public interface SettingsProvider {
    Object get(String name);
}
