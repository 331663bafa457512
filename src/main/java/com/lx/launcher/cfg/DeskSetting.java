package com.lx.launcher.cfg;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Desk display settings of the wp8 setting screens, in the default shared preferences under the
 * keys ThemeSettingHelp uses: the screen theme (0 white, 1 and 2 black) and the accent colour.
 */
public class DeskSetting {

    private static final String KEY_THEME_PAPER = "ThemeWallPaper";
    private static final String KEY_THEME_COLOR = "ThemeColor";

    private final SharedPreferences mPrefs;

    public DeskSetting(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getThemePaper() {
        return mPrefs.getInt(KEY_THEME_PAPER, 2);
    }

    public void setThemePaper(int value) {
        mPrefs.edit().putInt(KEY_THEME_PAPER, value).commit();
    }

    public int getThemeColor() {
        return mPrefs.getInt(KEY_THEME_COLOR, 0xFF31B2E7);
    }
}
