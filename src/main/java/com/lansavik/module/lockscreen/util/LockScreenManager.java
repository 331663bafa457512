package com.lansavik.module.lockscreen.util;

import android.content.Context;

/**
 * The lock screen's running state: whether its service runs and whether the keyguard is showing.
 */
public class LockScreenManager {
    private static LockScreenManager instance;

    private final Context context;
    private volatile boolean started;
    private volatile boolean locked;
    private volatile boolean keyguardHidden;

    private LockScreenManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized LockScreenManager getInstance(Context context) {
        if (instance == null) {
            instance = new LockScreenManager(context);
        }
        return instance;
    }

    /** The lock screen service has started. */
    public void start() {
        started = true;
    }

    /** The lock screen service stops: nothing is locked by it any more. */
    public void release() {
        started = false;
        locked = false;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isKeyguardHidden() {
        return keyguardHidden;
    }

    public void setKeyguardHidden(boolean hidden) {
        keyguardHidden = hidden;
    }

    public Context getContext() {
        return context;
    }
}
