package com.lx.launcher;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.lx.launcher.cfg.DeskSetting;
import com.lx.launcher.data.AdCache;
import com.lx.launcher.util.ThemeSettingHelp;

/**
 * Base of the old launcher's secondary screens: the search key does nothing here, and each screen
 * finds the setting stores it reads its colours and options from ready in onCreate.
 */
public abstract class NoSearchAct extends Activity {

    /** Set when a theme download is stopped from a detail screen. */
    public static boolean mStop;

    /** Set when a theme was installed or applied, so the desk reloads it. */
    public static boolean themeChanged;

    /** Screen theme, passwords and other local options. */
    public AdCache settings;

    /** Desk theme and accent colour. */
    protected DeskSetting mDeskSet;

    /** Theme preferences shared with the desk. */
    protected ThemeSettingHelp mSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new AdCache(this);
        mDeskSet = new DeskSetting(this);
        mSettings = new ThemeSettingHelp(PreferenceManager.getDefaultSharedPreferences(this));
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }
}
