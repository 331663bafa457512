package com.lansavik.modules.lockscreen;

/**
 * The "lockscreen" module: reloads the lock screen after a setting changed.
 */
public interface LockScreenHelper {
    void refresh();
}
