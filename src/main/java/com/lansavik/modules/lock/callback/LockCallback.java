package com.lansavik.modules.lock.callback;

/**
 * Hears the end of a verification for one lock type.
 */
public abstract class LockCallback {

    protected final int type;

    public LockCallback(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** The password was verified. */
    public void onUnlocked(int type) {
    }

    /** The verification ended with this flag. */
    public void onResult(int flag) {
    }
}
