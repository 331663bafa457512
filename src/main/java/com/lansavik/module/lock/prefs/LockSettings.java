package com.lansavik.module.lock.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads a setting of the default preferences, which the lock and configure screens share, as the
 * type of its default value.
 */
public final class LockSettings {

    private LockSettings() {
    }

    public static Object getValue(Context context, String key, Object defValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!prefs.contains(key)) {
            return defValue;
        }
        Object value = prefs.getAll().get(key);
        return value != null ? value : defValue;
    }
}
