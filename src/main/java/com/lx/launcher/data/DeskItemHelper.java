package com.lx.launcher.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lx.launcher.prefs.PrefSection;

/**
 * Settings of the desk's items: the app list (style, mode, titles, transparency), the dock and
 * the app index navigation. They live in the default shared preferences beside AdCache's and
 * travel in a theme file as their own section.
 */
public class DeskItemHelper extends PrefSection {

    /** Same key as AdCache: 0 is the white screen theme. */
    private static final String KEY_THEME = "ThemeWallPaper";
    private static final String KEY_APP_LIST_STYLE = "AppListStyle";
    private static final String KEY_APP_LIST_MODE = "AppListMode";
    private static final String KEY_SAVED_APP_LIST_MODE = "SavedAppListMode";
    private static final String KEY_SHOW_APP_LIST = "ShowAppList";
    private static final String KEY_SHOW_APP_LIST_SECOND = "ShowAppListSecond";
    private static final String KEY_APP_LIST_ALPHA = "AppListAlpha";
    private static final String KEY_APP_LIST_FG_ALPHA = "AppListFgAlpha";
    private static final String KEY_DOCK_POSITION = "DockPosition";
    private static final String KEY_NAVIGATION = "NavigationEnabled";
    private static final String KEY_NAVIGATION_BOLD = "NavigationBold";

    private static final String[] THEME_KEYS = {KEY_APP_LIST_STYLE, KEY_APP_LIST_MODE,
            KEY_SAVED_APP_LIST_MODE, KEY_SHOW_APP_LIST, KEY_SHOW_APP_LIST_SECOND, KEY_APP_LIST_ALPHA,
            KEY_APP_LIST_FG_ALPHA, KEY_DOCK_POSITION, KEY_NAVIGATION, KEY_NAVIGATION_BOLD};

    public DeskItemHelper(Context context) {
        super(PreferenceManager.getDefaultSharedPreferences(context), THEME_KEYS);
    }

    public int getThemeMode() {
        return mPrefs.getInt(KEY_THEME, 2);
    }

    /** Look of the app list, 0 to 3 (AppListStyleAct's four choices). */
    public int getAppListStyle() {
        return mPrefs.getInt(KEY_APP_LIST_STYLE, 0);
    }

    public void setAppListStyle(int style) {
        mPrefs.edit().putInt(KEY_APP_LIST_STYLE, style).commit();
    }

    /** -1 while the app menu switch is on; the mode in use before is kept as the saved one. */
    public void setAppListMode(int mode) {
        SharedPreferences.Editor editor = mPrefs.edit();
        int current = mPrefs.getInt(KEY_APP_LIST_MODE, 0);
        if (mode == -1 && current != -1) {
            editor.putInt(KEY_SAVED_APP_LIST_MODE, current);
        }
        editor.putInt(KEY_APP_LIST_MODE, mode).commit();
    }

    public int getSavedAppListMode() {
        return mPrefs.getInt(KEY_SAVED_APP_LIST_MODE, 0);
    }

    public void setShowAppListFlag(boolean show) {
        mPrefs.edit().putBoolean(KEY_SHOW_APP_LIST, show).commit();
    }

    public void setShowAppListSecondFlag(boolean show) {
        mPrefs.edit().putBoolean(KEY_SHOW_APP_LIST_SECOND, show).commit();
    }

    /** Title of the app list: 1 the first app menu title, 2 the second one, 0 none. */
    public int getAppTitleMode() {
        if (mPrefs.getBoolean(KEY_SHOW_APP_LIST, false)) {
            return 1;
        }
        if (mPrefs.getBoolean(KEY_SHOW_APP_LIST_SECOND, false)) {
            return 2;
        }
        return 0;
    }

    /** Opacity of the app list's background, 0 to 100. */
    public void setAppListAlpha(int alpha) {
        mPrefs.edit().putInt(KEY_APP_LIST_ALPHA, alpha).commit();
    }

    /** Opacity of the app list's text and icons, 0 to 100. */
    public void setAppListFgAlpha(int alpha) {
        mPrefs.edit().putInt(KEY_APP_LIST_FG_ALPHA, alpha).commit();
    }

    /** Where the dock sits, 0 at the bottom. */
    public int getDockPosition() {
        return mPrefs.getInt(KEY_DOCK_POSITION, 0);
    }

    public boolean isNavigationEnabled() {
        return mPrefs.getBoolean(KEY_NAVIGATION, true);
    }

    /** true: the app index letters on a bold bar, false: in boxes. */
    public boolean isBoldBackground() {
        return mPrefs.getBoolean(KEY_NAVIGATION_BOLD, true);
    }

    /** Turns the app index (navigation letters) on or off. */
    public void setExpanded(boolean enabled) {
        mPrefs.edit().putBoolean(KEY_NAVIGATION, enabled).commit();
    }

    /** true: the app index letters on a bold bar, false: in boxes. */
    public void setChecked(boolean bold) {
        mPrefs.edit().putBoolean(KEY_NAVIGATION_BOLD, bold).commit();
    }
}
