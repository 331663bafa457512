package com.lansavik.modules.notify.api;

/**
 * Takes an event for the launcher.
 */
public interface EventReceiver {
    void onEvent(int what, int value, Object extra);
}
