/*
 * Reads and writes the private "usercenter" preferences file. The runtime type of the default or
 * value picks the typed getter or setter; anything else is handled as a String.
 */
package com.lansavik.module.usercenter.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user center's own preferences ("USER_ID", "userName", ...): values are read back in the
 * type of the default that the caller gives.
 */
public class PreferenceUtils {

    private static final String NAME = "usercenter";

    /**
     * The application context is used when there is one, so every caller opens the same file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE)
                : context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object defValue) {
        SharedPreferences sp = prefs(context);
        // A stored value of another type fails the typed getter: a key saved as Long and read with
        // an Integer default of 0 throws ClassCastException.
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        }
        // A null default reads as null. Other types are read as text: a Double default of 3.5
        // looks up the string "3.5" and returns a String.
        return sp.getString(key, defValue == null ? null : String.valueOf(defValue));
    }

    /** A null value removes the key. */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Doubles and other objects are stored as text, so they must be read back with a
            // String default.
            editor.putString(key, String.valueOf(value));
        }
        // apply() writes to disk in the background, but the new value is visible to get() at once.
        editor.apply();
    }
}
