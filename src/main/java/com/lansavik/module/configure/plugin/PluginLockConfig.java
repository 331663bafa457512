/*
 * Serves the lock screen settings from "keyguard.*" keys and, as a preference adapter, fills the
 * settings page's values from the same store. onStart must run first: it keeps the context that
 * every getter reaches through prefs(), which throws otherwise. Each ring type is stored as two
 * keys, a name and a file path, and is read back into a RingItem.
 */
package com.lansavik.module.configure.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import com.lansavik.baseui.preference.adapter.PreferenceAdapter;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.modules.config.LockConfig2;

import com.lansavik.modules.ring.model.RingItem;
import com.lansavik.modules.ring.model.RingModel;

import java.util.Map;

/**
 * The lock screen part of the "configure" module ("keyguard.*" keys of the default preferences)
 * and the preference adapter of the lock screen settings. Ring types: 343 lock sound, 454 unlock
 * sound; each ring is kept as its name and file path.
 */
public class PluginLockConfig extends PreferenceAdapter implements LockConfig2, ServiceLocator.Startable {

    public static final int RING_LOCK = 343;
    public static final int RING_UNLOCK = 454;

    private Context context;

    @Override
    public void onStart(Context context) {
        // Keeps the application context when there is one, so a passed activity is not held;
        // otherwise it keeps the given context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private SharedPreferences prefs() {
        // Guards each getter: a call before onStart fails here with a clear message rather than on
        // a null context further down.
        if (context == null) {
            throw new IllegalStateException("the configure module is not started");
        }
        return getSharedPreferences(context);
    }

    @Override
    protected void loadValues(Map<String, Object> map) {
        // Before onStart the map gets only the two defaults below, not the stored values.
        if (context != null) {
            map.putAll(prefs().getAll());
        }
        // Both switches count as off when never stored, so the page always has a value to show for
        // them.
        if (!map.containsKey("keyguard.enable")) {
            map.put("keyguard.enable", Boolean.FALSE);
        }
        if (!map.containsKey("password.enable")) {
            map.put("password.enable", Boolean.FALSE);
        }
    }

    @Override
    public boolean isLockScreenEnabled() {
        return prefs().getBoolean("keyguard.enable", false);
    }

    @Override
    public boolean isShowOnLock() {
        // The status bar shows on the lock screen unless it was turned off.
        return prefs().getBoolean("keyguard.show_statusbar", true);
    }

    /** 1 unlocks by a sideways swipe, 2 by an upward swipe. */
    @Override
    public int getMode() {
        return prefs().getInt("keyguard.mode", 1);
    }

    @Override
    public String getStyleName() {
        return prefs().getString("keyguard.style_name", "");
    }

    @Override
    public String getPaperName() {
        return prefs().getString("keyguard.paper_name", "");
    }

    @Override
    public String getWallpaper() {
        return prefs().getString("keyguard.paper", null);
    }

    @Override
    public String getAppliedPath() {
        return getWallpaper();
    }

    /** The stored ring of the type, or null when none was chosen. */
    @Override
    public RingItem getRing(int type) {
        String path = prefs().getString(ringKey(type) + "_path", null);
        // A ring counts as chosen only through its path; a stored name without a path still gives
        // null.
        if (path == null) {
            return null;
        }
        RingItem ring = new RingItem();
        // Example: type 454 reads "keyguard.unlock_sound_name" and "keyguard.unlock_sound_path".
        ring.setName(prefs().getString(ringKey(type) + "_name", ""));
        ring.setFileSavePath(path);
        return ring;
    }

    @Override
    public void setRing(RingModel ring, int type) {
        // Both RingModel overloads end in the same write of name and path.
        saveRing(type, ring.getName(), ring.getFileSavePath());
    }

    @Override
    public void saveRing(RingModel ring, int type) {
        saveRing(type, ring.getName(), ring.getFileSavePath());
    }

    public void saveRing(int type, String name, String path) {
        putValue(context, ringKey(type) + "_name", name);
        putValue(context, ringKey(type) + "_path", path);
    }

    private static String ringKey(int type) {
        // Any type other than 454, not just 343, maps to the lock sound keys.
        return type == RING_UNLOCK ? "keyguard.unlock_sound" : "keyguard.lock_sound";
    }
}
