package com.lansavik.common.util;

import android.os.SystemClock;

import com.lansavik.common.log.Logger;

/**
 * Traces the time between points of a start-up path: each mark logs where it was called from and
 * the milliseconds since the previous mark.
 */
public final class Tracer {

    private static final Tracer INSTANCE = new Tracer();

    private long lastMark;

    private Tracer() {
    }

    public static Tracer getInstance() {
        return INSTANCE;
    }

    public synchronized void mark() {
        long now = SystemClock.elapsedRealtime();
        if (Logger.isEnabled()) {
            StackTraceElement caller = new Throwable().getStackTrace()[1];
            long since = lastMark == 0 ? 0 : now - lastMark;
            Logger.get().debug("trace " + caller.getClassName() + "." + caller.getMethodName()
                    + ":" + caller.getLineNumber() + " +" + since + "ms");
        }
        lastMark = now;
    }
}
