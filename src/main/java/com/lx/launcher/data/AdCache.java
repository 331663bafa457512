package com.lx.launcher.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lx.launcher.prefs.PrefSection;

import java.util.HashSet;
import java.util.Set;

/**
 * The old launcher's local store: display settings of the setting screens, cached ad entries and
 * a few counters, all in the default shared preferences (the same file ThemeSettingHelp reads).
 */
public class AdCache extends PrefSection {

    /** Same key as ThemeSettingHelp: 0 is the white screen theme, 1 and 2 the black ones. */
    private static final String KEY_THEME = "ThemeWallPaper";
    /** Same key as ThemeSettingHelp: the accent colour. */
    private static final String KEY_THEME_COLOR = "ThemeColor";
    private static final String KEY_GRID_SIZE = "GridSize";
    private static final String KEY_INVITE_COUNT = "InviteCount";
    private static final String KEY_LANGUAGE = "Language";
    private static final String KEY_TOP_APP_PULL = "TopAppPullTime";
    private static final String KEY_SEARCH_TYPE = "SearchType";
    private static final String KEY_SEARCH_CELL_MODE = "SearchCellMode";
    private static final String KEY_HIDDEN_APP_PWD = "HiddenAppPassword";
    private static final String KEY_ADS = "Ads_";
    /** Arrangement of the desk's tiles; 6 is the paid edition's layout. */
    private static final String KEY_LAYOUT_STYLE = "LayoutStyle";

    /** The desk settings a theme carries. */
    private static final String[] THEME_KEYS = {KEY_THEME, KEY_THEME_COLOR, KEY_GRID_SIZE,
            KEY_LAYOUT_STYLE, KEY_SEARCH_CELL_MODE};

    public AdCache(Context context) {
        super(PreferenceManager.getDefaultSharedPreferences(context), THEME_KEYS);
    }

    /** The desk's own lock screen: 1 in use (the default), 0 not; same key as ThemeSettingHelp. */
    public int getLockMode() {
        return mPrefs.getInt("ThemeLock", 1);
    }

    public int getLayoutStyle() {
        return mPrefs.getInt(KEY_LAYOUT_STYLE, 0);
    }

    public int getThemeType() {
        return mPrefs.getInt(KEY_THEME, 2);
    }

    public void setThemeType(int type) {
        mPrefs.edit().putInt(KEY_THEME, type).commit();
    }

    /** The screen theme under the names its readers use; 0 is light. */
    public int getTheme() {
        return getThemeType();
    }

    public int getThemeMode() {
        return getThemeType();
    }

    public int getThemeStyle() {
        return getThemeType();
    }

    public int getBackgroundStyle() {
        return getThemeType();
    }

    public int getStyle() {
        return getThemeType();
    }

    public int getFitColor() {
        return mPrefs.getInt(KEY_THEME_COLOR, 0xFF31B2E7);
    }

    /** Tiles per row of the grid (the grid is square). */
    public int getGridSize() {
        return mPrefs.getInt(KEY_GRID_SIZE, 4);
    }

    public int getInviteCount() {
        return mPrefs.getInt(KEY_INVITE_COUNT, 0);
    }

    public void setInviteCount(int count) {
        mPrefs.edit().putInt(KEY_INVITE_COUNT, count).commit();
    }

    /** Language code as LocaleHelper reads it; 0 keeps the device default. */
    public int getLanguage() {
        return mPrefs.getInt(KEY_LANGUAGE, 0);
    }

    public long getTopAppPullTime() {
        return mPrefs.getLong(KEY_TOP_APP_PULL, 0L);
    }

    public void setTopAppPullTime(long time) {
        mPrefs.edit().putLong(KEY_TOP_APP_PULL, time).commit();
    }

    public int getSearchType() {
        return mPrefs.getInt(KEY_SEARCH_TYPE, 0);
    }

    public int getSearchCellMode() {
        return mPrefs.getInt(KEY_SEARCH_CELL_MODE, 0);
    }

    public String getHiddenAppPassword() {
        return mPrefs.getString(KEY_HIDDEN_APP_PWD, "");
    }

    public void setHiddenAppPassword(String password) {
        mPrefs.edit().putString(KEY_HIDDEN_APP_PWD, password).commit();
    }

    /** Ad entries of one source ("showCount,type,imageUrl,linkUrl"), or null if none is kept. */
    public Set<String> getAds(int source) {
        Set<String> ads = mPrefs.getStringSet(KEY_ADS + source, null);
        return ads == null ? null : new HashSet<String>(ads);
    }

    /** Stores the entries of one source; null removes them. */
    public void putAds(int source, Set<String> ads) {
        SharedPreferences.Editor editor = mPrefs.edit();
        if (ads == null) {
            editor.remove(KEY_ADS + source);
        } else {
            editor.putStringSet(KEY_ADS + source, new HashSet<String>(ads));
        }
        editor.commit();
    }
}
