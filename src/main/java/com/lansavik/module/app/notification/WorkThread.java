package com.lansavik.module.app.notification;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The background thread of a notification source: work posted to it runs in order on its looper.
 */
public class WorkThread extends HandlerThread {
    private Handler handler;

    public WorkThread(String name) {
        super(name);
    }

    /** The handler of this thread's looper; the thread must have been started. */
    public synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getLooper());
        }
        return handler;
    }

    /** Runs the work on this thread; returns false when the thread has already quit. */
    public boolean post(Runnable runnable) {
        if (!isAlive()) {
            return false;
        }
        return getHandler().post(runnable);
    }
}
