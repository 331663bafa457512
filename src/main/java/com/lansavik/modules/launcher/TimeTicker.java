package com.lansavik.modules.launcher;

/**
 * Ticks once a minute while the launcher runs.
 */
public interface TimeTicker {

    /** Hears the time change. */
    interface Listener {
        void onTimeChanged();
    }

    void addListener(Listener listener);

    void removeListener(Listener listener);
}
