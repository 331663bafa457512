/*
 * A lazily created singleton holds a synchronized list of theme records and an in-memory array of
 * theme paths. The records are loaded once from the "themes" preferences when the singleton is
 * built, and only saveRecords writes them back as JSON. Callers refill the list with clearRecords
 * and addRecord, then call saveRecords to persist it. The applied theme's path and key live in the
 * same preferences; setApplied writes them and isApplying compares against them.
 */
package com.lansavik.module.themes.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.modules.themeparser.ThemeParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the records of the theme files in the theme folder (rebuilt by the local theme list and
 * saved in the "themes" preferences) and which theme is applied.
 */
public class ThemeManager {

    private static final String PREFS = "themes";
    private static final String KEY_RECORDS = "records";
    private static final String KEY_APPLIED_PATH = "applied_path";
    private static final String KEY_APPLIED_KEY = "applied_key";

    private static ThemeManager instance;

    /**
     * A synchronized list locks single calls only. Iteration here runs inside synchronized
     * (records), and callers iterating getRecords must do the same.
     */
    private final List<ThemeRecord> records = Collections.synchronizedList(new ArrayList<ThemeRecord>());
    private String[] themePaths = new String[0];
    private Context context;

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    private ThemeManager() {
        // When the holder has no context yet, the records start empty and saveRecords writes
        // nothing for this instance's lifetime.
        context = com.lansavik.module.launcher.AppContextHolder.get();
        if (context != null) {
            String json = prefs(context).getString(KEY_RECORDS, null);
            if (!TextUtils.isEmpty(json)) {
                List<ThemeRecord> saved = new Gson().fromJson(json, new TypeToken<List<ThemeRecord>>() {
                }.getType());
                if (saved != null) {
                    records.addAll(saved);
                }
            }
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ThemeRecord> getRecords() {
        return records;
    }

    public void clearRecords() {
        records.clear();
    }

    public void addRecord(ThemeRecord record) {
        records.add(record);
    }

    /** True when the theme file at the path is a store download, which has a store record. */
    public boolean hasRecord(String path) {
        ThemeRecord record = getRecord(path);
        // A locally saved theme, or a path with no record, gives false.
        return record != null && record.getSource() == ThemeRecord.ThemeSource.DOWNLOAD;
    }

    public ThemeRecord getRecord(String path) {
        if (path == null) {
            return null;
        }
        synchronized (records) {
            for (ThemeRecord record : records) {
                if (record != null && path.equals(record.getPath())) {
                    return record;
                }
            }
        }
        return null;
    }

    public void setThemePaths(String[] paths) {
        // Null becomes an empty array, so callers can loop without a null check.
        themePaths = paths != null ? paths : new String[0];
    }

    public String[] getThemePaths() {
        return themePaths;
    }

    public void saveRecords() {
        if (context != null) {
            String json;
            synchronized (records) {
                // The copy is taken under the lock so Gson serialises a stable snapshot.
                json = new Gson().toJson(new ArrayList<ThemeRecord>(records));
            }
            prefs(context).edit().putString(KEY_RECORDS, json).apply();
        }
    }

    /** A theme file is valid when it exists and the theme parser reads it. */
    public boolean isValidTheme(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return false;
        }
        ThemeParser parser = ServiceLocator.getModule("themeParsers", ThemeParser.class);
        if (parser == null) {
            // With no parser module, any existing file counts as valid; a parse exception of any
            // kind counts as invalid.
            return true;
        }
        try {
            return parser.parse(path) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** Remembers the applied theme, so that the theme list marks it. */
    public void setApplied(Context context, String path, String key) {
        prefs(context).edit().putString(KEY_APPLIED_PATH, path).putString(KEY_APPLIED_KEY, key).apply();
    }

    public boolean isApplying(Context context, String path) {
        // Only an exact string match with the stored path counts, so the same file reached through
        // a different path string does not.
        return context != null && path != null
                && path.equals(prefs(context).getString(KEY_APPLIED_PATH, null));
    }
}
