/*
 * Static wrapper around one private preferences file. init must run first; until it does, every
 * read returns the given default and every write is dropped without notice.
 */
package com.lansavik.modules.config.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide stored values, kept in the preferences "config_store".
 */
public final class ConfigStore {

    private static SharedPreferences prefs;

    private ConfigStore() {
    }

    public static void init(Context context) {
        prefs = context.getSharedPreferences("config_store", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return prefs == null ? defValue : prefs.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        if (prefs != null) {
            // apply makes the value visible to later reads at once but writes it to disk
            // asynchronously, so a crash right after may lose it.
            prefs.edit().putInt(key, value).apply();
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs == null ? defValue : prefs.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }
}
