package com.lansavik.modules.launcher;

/**
 * Tells the launcher's parts about events: cells hear the clock tick, and named notifiers
 * ("settings") send events to the launcher.
 */
public interface EventNotifier {

    /** Hears launcher-wide events. */
    interface Listener {
        void onTick();
    }

    void addListener(Listener listener);

    void removeListener(Listener listener);

    /** The notifier of a name, e.g. "settings", or null. */
    Object getNotifier(String name);
}
