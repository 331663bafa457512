package com.lansavik.modules.user;

/**
 * Answer of a user call that succeeds or fails.
 */
public interface ResultCallback {
    void onResult(boolean success);
}
