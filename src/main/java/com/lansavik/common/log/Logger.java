/*
 * Channels are cached by name in sChannels, so every accessor using the same name returns one
 * instance that shares its pending lines, trace flag and timers. The single process-wide flag
 * sDebug gates the debug methods at call time, so switching it off silences every channel at once
 * while warn and error keep printing. Messages pass through text, which may prefix the calling
 * code's location, found by walking the stack past Logger's own frames. start and mark keep
 * per-instance times under the instance lock; write and flush buffer lines under the buffer's
 * lock.
 */
package com.lansavik.common.log;

import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's log, printed through android.util.Log. Each static accessor returns the logger of one
 * channel (its Log tag); the generic accessors (get, getInstance, getDefault...) return the
 * default channel. Debug output (log, debug, info, trace, mark) prints only while debug logging
 * is on ({@link #setDebug}); warnings and errors always print.
 */
public class Logger {

    private static final String TAG = "WpLauncher";

    /**
     * Keyed by channel name, with null for the default; a plain HashMap, so each access goes
     * through the synchronized block in channel.
     */
    private static final Map<String, Logger> sChannels = new HashMap<>();
    /**
     * Starts true, so debug output prints until setDebug(false); volatile so a change made on one
     * thread is seen by logging on the others.
     */
    private static volatile boolean sDebug = true;

    private final String tag;
    private final StringBuilder pending = new StringBuilder();
    /**
     * Volatile for the same reason: setTrace may run on another thread than the one logging.
     */
    private volatile boolean traceCaller;
    /**
     * 0 means not started; mark treats it that way and starts the clock on its first call.
     */
    private long startTime;
    private long lastMark;

    private Logger(String tag) {
        this.tag = tag;
    }

    private static Logger channel(String name) {
        synchronized (sChannels) {
            Logger logger = sChannels.get(name);
            if (logger == null) {
                // The default channel's tag is TAG alone, any other is TAG, a slash and the name,
                // e.g. TAG/net for net().
                logger = new Logger(name == null ? TAG : TAG + "/" + name);
                // Stored on first request; aliases such as debug() and getDebug() use the same
                // name and so share this instance.
                sChannels.put(name, logger);
            }
            return logger;
        }
    }

    // ---- switches ----

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isEnabled() {
        return sDebug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static boolean isDebugEnabled() {
        return sDebug;
    }

    public static boolean isLoggable() {
        return sDebug;
    }

    // ---- the default channel ----

    public static Logger get() {
        return channel(null);
    }

    public static Logger getInstance() {
        return channel(null);
    }

    public static Logger instance() {
        return channel(null);
    }

    public static Logger getDefault() {
        return channel(null);
    }

    public static Logger defaultLogger() {
        return channel(null);
    }

    public static Logger defaultLog() {
        return channel(null);
    }

    public static Logger getLogger() {
        return channel(null);
    }

    // ---- named channels ----

    public static Logger getAlternate() {
        return channel("alternate");
    }

    public static Logger fallbackInstance() {
        return channel("fallback");
    }

    public static Logger debug() {
        return channel("debug");
    }

    public static Logger debugLog() {
        return channel("debug");
    }

    public static Logger debugLogger() {
        return channel("debug");
    }

    public static Logger getDebugLogger() {
        return channel("debug");
    }

    public static Logger getDebug() {
        return channel("debug");
    }

    public static Logger errorLog() {
        return channel("error");
    }

    public static Logger errorLogger() {
        return channel("error");
    }

    public static Logger getErrorLogger() {
        return channel("error");
    }

    public static Logger info() {
        return channel("info");
    }

    public static Logger verbose() {
        return channel("verbose");
    }

    public static Logger traceLogger() {
        return channel("trace");
    }

    public static Logger timing() {
        return channel("timing");
    }

    public static Logger reporter() {
        return channel("report");
    }

    public static Logger main() {
        return channel("main");
    }

    public static Logger appLog() {
        return channel("app");
    }

    public static Logger configLog() {
        return channel("config");
    }

    public static Logger launcherLogger() {
        return channel("launcher");
    }

    public static Logger taskLog() {
        return channel("task");
    }

    public static Logger dataLogger() {
        return channel("data");
    }

    public static Logger valueLogger() {
        return channel("value");
    }

    public static Logger downloadLogger() {
        return channel("download");
    }

    public static Logger web() {
        return channel("web");
    }

    public static Logger search() {
        return channel("search");
    }

    public static Logger getThemeLog() {
        return channel("theme");
    }

    public static Logger getListLog() {
        return channel("list");
    }

    public static Logger getCategoryLog() {
        return channel("category");
    }

    public static Logger account() {
        return channel("account");
    }

    public static Logger net() {
        return channel("net");
    }

    public static Logger ui() {
        return channel("ui");
    }

    // ---- debug output ----

    public void log(Object msg) {
        // Checked at each call rather than when the logger is made, so a logger obtained earlier
        // follows later setDebug changes.
        if (sDebug) {
            Log.d(tag, text(msg));
        }
    }

    public void debug(Object msg) {
        if (sDebug) {
            Log.d(tag, text(msg));
        }
    }

    public void d(String msg) {
        if (sDebug) {
            Log.d(tag, text(msg));
        }
    }

    public void info(Object msg) {
        if (sDebug) {
            Log.i(tag, text(msg));
        }
    }

    /** Prints where it is called from. */
    public void trace() {
        if (sDebug) {
            // Unlike the other debug methods this skips text, so traceCaller adds no second
            // location.
            Log.v(tag, "at " + caller());
        }
    }

    public void trace(Throwable t) {
        if (sDebug) {
            Log.d(tag, text("trace"), t);
        }
    }

    /** While on, every message of this logger names the code that logged it. */
    public void setTrace(boolean trace) {
        traceCaller = trace;
    }

    /** Prints the process start, its pid and uptime. */
    public void logStartup() {
        if (sDebug) {
            Log.i(tag, text("startup pid=" + Process.myPid() + " uptime=" + SystemClock.uptimeMillis() + "ms"));
        }
    }

    /** Starts the clock that {@link #mark()} measures from. */
    public synchronized void start() {
        startTime = SystemClock.elapsedRealtime();
        // Makes the first mark after start report the same value for both intervals.
        lastMark = startTime;
    }

    /** Prints the time since the last mark and since {@link #start()}. */
    public void mark() {
        long now = SystemClock.elapsedRealtime();
        long sinceLast;
        long sinceStart;
        synchronized (this) {
            // mark without start begins timing here, so its first line reports +0ms (0ms).
            if (startTime == 0) {
                startTime = now;
                lastMark = now;
            }
            // Example: start at 1000, marks at 1300 and 1800 give +300ms (300ms), then +500ms
            // (800ms).
            sinceLast = now - lastMark;
            sinceStart = now - startTime;
            lastMark = now;
        }
        // The times are updated even while debug is off, so the intervals after switching it on
        // still span the silent marks.
        if (sDebug) {
            Log.d(tag, "mark " + caller() + ": +" + sinceLast + "ms (" + sinceStart + "ms)");
        }
    }

    /** Keeps a line until {@link #flush()} prints it. */
    public void write(String msg) {
        synchronized (pending) {
            // The newline goes only between lines, so write("a") then write("b") flushes as one
            // message "a\nb".
            if (pending.length() > 0) {
                pending.append('\n');
            }
            pending.append(msg);
        }
    }

    /** Prints the lines kept by {@link #write(String)} and forgets them. */
    public void flush() {
        String lines;
        synchronized (pending) {
            if (pending.length() == 0) {
                return;
            }
            lines = pending.toString();
            // Cleared before the debug check, so if debug is off at flush the kept lines are
            // dropped, not kept for later.
            pending.setLength(0);
        }
        if (sDebug) {
            Log.d(tag, text(lines));
        }
    }

    // ---- warnings and errors ----

    public void warn(Object msg) {
        if (msg instanceof Throwable) {
            // A Throwable message is printed both as text (its toString) and with its stack trace.
            Log.w(tag, text(msg), (Throwable) msg);
        } else {
            Log.w(tag, text(msg));
        }
    }

    public void error(Object msg) {
        if (msg instanceof Throwable) {
            Log.e(tag, text(msg), (Throwable) msg);
        } else {
            Log.e(tag, text(msg));
        }
    }

    public void e(Object msg) {
        error(msg);
    }

    public void error(String msg, Throwable t) {
        Log.e(tag, text(msg), t);
    }

    public void exception(Throwable t) {
        error(t);
    }

    public void logException(Throwable t) {
        error(t);
    }

    public void logThrowable(Throwable t) {
        error(t);
    }

    /** Reports a state that should not happen, with its stack. */
    public void report(Throwable t) {
        error(t);
    }

    private String text(Object msg) {
        String s = String.valueOf(msg);
        // With traceCaller on, a message becomes location, colon and text, e.g.
        // "com.x.Foo.bar(Foo.java:42): done".
        return traceCaller ? caller() + ": " + s : s;
    }

    private static String caller() {
        // The first frames belong to Logger itself; skipping every Logger frame, not a fixed
        // count, finds the first outside caller however many Logger methods lie between.
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            if (!e.getClassName().equals(Logger.class.getName())) {
                return e.getClassName() + "." + e.getMethodName() + "(" + e.getFileName() + ":" + e.getLineNumber() + ")";
            }
        }
        // Returned only when no frame outside Logger is found.
        return "?";
    }
}
