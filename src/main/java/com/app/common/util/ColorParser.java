package com.app.common.util;

import java.util.Locale;

/**
 * Lenient number parsing for values read from preferences, server XML and data files (colours,
 * flags, ids), and the size text shown for a file.
 */
public class ColorParser {

    /** The integer in {@code value}, 0 when it is empty or not a number. */
    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            try {
                // Colours and flags may be written as unsigned or long values.
                return (int) Long.parseLong(value.trim());
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public static int parse(String value) {
        return parseInt(value, 0);
    }

    public static int toInt(String value) {
        return parseInt(value, 0);
    }

    /** A byte count as text: "512B", "12.5KB", "3.20MB", "1.05GB". */
    public static String format(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024L * 1024) {
            return String.format(Locale.US, "%.1fKB", bytes / 1024f);
        } else if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", bytes / (1024f * 1024f));
        }
        return String.format(Locale.US, "%.2fGB", bytes / (1024f * 1024f * 1024f));
    }
}
