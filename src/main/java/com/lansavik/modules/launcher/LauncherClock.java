package com.lansavik.modules.launcher;

/**
 * The launcher's clock.
 */
public interface LauncherClock {

    /** Hears the time change. */
    interface TimeListener {
        void updateTime();
    }
}
