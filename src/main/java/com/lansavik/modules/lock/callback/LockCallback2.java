package com.lansavik.modules.lock.callback;

/**
 * Watches a lock screen: whether back may leave it and what it ended with (0 unlocked, 1 wrong
 * input, 2 cancelled).
 */
public interface LockCallback2 {

    boolean isBackAllowed();

    boolean onLockResult(int result);
}
