package com.lansavik.module.lockscreen.view;

/**
 * Hears the result of a password or pattern entry on the lock screen.
 */
public interface UnlockListener {
    void onUnlock(boolean success);
}
