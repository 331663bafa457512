package com.lansavik.module.configure.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The configure values kept under a number (0 columns, 1 cell colour, 2 cell gap, 3 to 5
 * background, foreground and text alpha, 7 long-press edit, 50 app list style, 51 app list
 * order), in the default preferences as "value_" plus the number. A value has the type of the
 * default it is read with.
 */
public final class PrefUtils {

    private static final String PREFIX = "value_";

    private PrefUtils() {
    }

    public static Object getValue(Context context, int key, Object defValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String name = PREFIX + key;
        if (!prefs.contains(name)) {
            return defValue;
        }
        if (defValue instanceof Integer) {
            return prefs.getInt(name, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return prefs.getBoolean(name, (Boolean) defValue);
        } else if (defValue instanceof Long) {
            return prefs.getLong(name, (Long) defValue);
        } else if (defValue instanceof Float) {
            return prefs.getFloat(name, (Float) defValue);
        }
        return prefs.getString(name, defValue == null ? null : defValue.toString());
    }

    public static void putValue(Context context, int key, Object value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        String name = PREFIX + key;
        if (value == null) {
            editor.remove(name);
        } else if (value instanceof Integer) {
            editor.putInt(name, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(name, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(name, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(name, (Float) value);
        } else {
            editor.putString(name, value.toString());
        }
        editor.apply();
    }
}
