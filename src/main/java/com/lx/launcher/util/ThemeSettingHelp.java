/*
 * Typed accessors over one SharedPreferences instance supplied by the caller, with one key per
 * theme setting. Each getter returns the stored value or a fixed default. Each setter opens an
 * editor, writes one key and commits it synchronously on the calling thread, so a read that
 * follows a set sees the new value.
 */
package com.lx.launcher.util;

import android.content.SharedPreferences;
import android.graphics.Color;

public class ThemeSettingHelp {
	
	/**
	 * Every accessor uses this instance; the caller decides which preferences file it is.
	 */
	private SharedPreferences mSettings;

	/**
	 * These strings are the stored keys; renaming one orphans any value already saved under the
	 * old name.
	 */
	private static final String key_themeColor="ThemeColor";
	private static final String key_themeWallPaper="ThemeWallPaper";
	private static final String key_themeLock="ThemeLock";
	private static final String key_themeAppTextColor="ThemeAppTextColor";
	private static final String key_themeAppHeader="ThemeAppHeader";
	private static final String key_themeStatusBar="ThemeStatusBar";
	private static final String key_themeLockBg="ThemeLockBg";
	private static final String key_requestTime="RequestTime";
	private static final String key_history="HistoryTheme";
	private static final String key_themeLockColor="ThemeLockColor";
	private static final String key_appIconColor="AppIconColor";
	
	public ThemeSettingHelp(SharedPreferences settings) {
		this.mSettings=settings;
	}
	
	public int getThemeColor() {
		// The default is the same ARGB value that getStrokeByColor maps to stroke_blue.
		return mSettings.getInt(key_themeColor, 0xFF31B2E7);
	}
	
	public void setThemeColor(int color) {
		SharedPreferences.Editor editor=mSettings.edit();
		editor.putInt(key_themeColor, color);
		// commit blocks until the write finishes; its boolean result is not checked here.
		editor.commit();
	}
	
	/** Tile color behind app icons; white means the tile takes the theme color. */
	public int getAppIconColor() {
		// This class has no setter for this key, so unless some other writer stores it, the result
		// is white.
		return mSettings.getInt(key_appIconColor, Color.WHITE);
	}

	public int getThemeWallPaper() {
		// When unset this yields 2; the lock setting below yields 1 and the status bar 0.
		return mSettings.getInt(key_themeWallPaper, 2);
	}
	
	public void setThemeWallPaper(int theme) {
		SharedPreferences.Editor editor=mSettings.edit();
		editor.putInt(key_themeWallPaper, theme);
		editor.commit();
	}
	
	public int getThemeLock() {
		return mSettings.getInt(key_themeLock, 1);
	}
	
	public void setThemeLock(int theme) {
		SharedPreferences.Editor editor=mSettings.edit();
		editor.putInt(key_themeLock, theme);
		editor.commit();
	}
	
	public int getThemeAppTextColor() {
		return mSettings.getInt(key_themeAppTextColor, Color.BLACK);
	}
	
	public void setThemeAppTextColor(int color) {
		SharedPreferences.Editor editor=mSettings.edit();
		editor.putInt(key_themeAppTextColor, color);
		editor.commit();
	}
	
	public boolean isShowAppListHeader(){
		// The header shows by default when the key has never been written.
		return mSettings.getBoolean(key_themeAppHeader, true);
	}
	
	public void setThemeAppListHeader(boolean isShow){
		SharedPreferences.Editor editor=mSettings.edit();
		editor.putBoolean(key_themeAppHeader, isShow);
		editor.commit();
	}
	
	public int getThemeStatusBar(){
		return mSettings.getInt(key_themeStatusBar, 0);
	}
	
	public void setThemeStatusBar(int theme) {
		SharedPreferences.Editor editor=mSettings.edit();
		editor.putInt(key_themeStatusBar, theme);
		editor.commit();
	}
	
	public String getThemeLockBg() {
		// String settings return the literal "none" rather than null when unset.
		return mSettings.getString(key_themeLockBg, "none");
	}
	
	public void setThemeLockBg(String path) {
		SharedPreferences.Editor editor=mSettings.edit();
		editor.putString(key_themeLockBg, path);
		editor.commit();
	}
	
	public String getRequestTime() {
		return mSettings.getString(key_requestTime, "none");
	}
	
	public void setRequestTime(String time) {
		SharedPreferences.Editor editor=mSettings.edit();
		editor.putString(key_requestTime, time);
		editor.commit();
	}
	
	public String getHistory() {
		return mSettings.getString(key_history, "none");
	}
	
	public void setHistory(String name) {
		SharedPreferences.Editor editor=mSettings.edit();
		editor.putString(key_history, name);
		editor.commit();
	} 
	
	public int getThemeLockColor() {
		// Defaults to white when unset, like getAppIconColor.
		return mSettings.getInt(key_themeLockColor, Color.WHITE);
	}
	
	public void setThemeLockColor(int color) {
		SharedPreferences.Editor editor=mSettings.edit();
		editor.putInt(key_themeLockColor, color);
		editor.commit();
	}
	
}
