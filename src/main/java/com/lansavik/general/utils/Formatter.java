package com.lansavik.general.utils;

import java.util.Locale;

/**
 * File sizes as text.
 */
public class Formatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * {@code bytes} in the largest unit that keeps the number at least 1, with two decimals, or
     * none when {@code shortForm} is set ("3.25MB", "3MB"). A null locale means the default one.
     */
    public static String formatFileSize(long bytes, boolean shortForm, Locale locale) {
        double value = bytes < 0 ? 0 : bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        Locale l = locale == null ? Locale.getDefault() : locale;
        if (unit == 0) {
            return String.format(l, "%d%s", (long) value, UNITS[unit]);
        }
        return String.format(l, shortForm ? "%.0f%s" : "%.2f%s", value, UNITS[unit]);
    }
}
