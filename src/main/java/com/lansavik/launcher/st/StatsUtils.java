package com.lansavik.launcher.st;

/**
 * Builds the labels that go with stats events: "key:value" pairs and numeric codes.
 */
public class StatsUtils {

    /** "key:value", or just the key when there is no value. */
    public static String join(String key, String value) {
        return value == null || value.length() == 0 ? key : key + ":" + value;
    }

    /** "key:value:more", e.g. a status and a code. */
    public static String join(String key, String value, String more) {
        return join(join(key, value), more);
    }

    public static String fromCode(int code) {
        return join("code", String.valueOf(code));
    }
}
