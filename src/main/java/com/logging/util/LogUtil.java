package com.logging.util;

import android.util.Log;

import com.lansavik.common.log.Logger;

/**
 * Static log calls, printed through android.util.Log: with a tag, or under the app's tag.
 * Debug output prints only while {@link Logger#isEnabled()}; warnings and errors always print.
 */
public final class LogUtil {

    private static final String TAG = "WpLauncher";

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        if (Logger.isEnabled()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String msg) {
        d(TAG, msg);
    }

    public static void log(String msg) {
        d(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (Logger.isEnabled()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    /** Prints the format with its arguments filled in. */
    public static void format(String format, Object... args) {
        if (Logger.isEnabled()) {
            Log.d(TAG, String.format(format, args));
        }
    }

    /** Prints the parts as one line. */
    public static void print(String... parts) {
        d(TAG, join(parts));
    }

    /** Prints each part on a line of its own. */
    public static void printAll(String... lines) {
        if (lines != null) {
            for (String line : lines) {
                d(TAG, line);
            }
        }
    }

    public static void warn(String... parts) {
        Log.w(TAG, join(parts));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }

    private static String join(String[] parts) {
        if (parts == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(part);
        }
        return sb.toString();
    }
}
