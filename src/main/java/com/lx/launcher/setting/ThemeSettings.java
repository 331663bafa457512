package com.lx.launcher.setting;

import android.content.Context;

import com.lx.launcher.data.AdCache;

/**
 * The desk's status bar settings: which bar shows (0 the system's, 1 the desk's, 2 and 4 none,
 * 3 none with the desk's bar on a pull), how long it stays, where it shows, and the notices.
 */
public class ThemeSettings extends AdCache {

	private static final String KEY_STATUS_BAR_STATE = "StatusBarState";
	private static final String KEY_HOLD_TIME = "StatusBarHoldTime";
	private static final String KEY_TOAST_TIME = "NotificationToastTime";
	private static final String KEY_SHOW_ALL_APPS = "StatusBarInAllApps";
	private static final String KEY_SHOW_BATTERY = "StatusBarBattery";
	private static final String KEY_NOTIFICATION = "NotificationEnabled";
	private static final String KEY_TRANSPARENT = "TransparentStatusBar";

	public ThemeSettings(Context context) {
		super(context);
	}

	public int getStatusBarState() {
		return mPrefs.getInt(KEY_STATUS_BAR_STATE, 0);
	}

	public void setStatusBarState(int state) {
		mPrefs.edit().putInt(KEY_STATUS_BAR_STATE, state).commit();
	}

	/** Seconds the bar stays after it is pulled down; -1 always. */
	public int getHoldTime() {
		return mPrefs.getInt(KEY_HOLD_TIME, 5);
	}

	public void setHoldTime(int seconds) {
		mPrefs.edit().putInt(KEY_HOLD_TIME, seconds).commit();
	}

	/** Seconds a notice stays on the bar. */
	public int getToastTime() {
		return mPrefs.getInt(KEY_TOAST_TIME, 3);
	}

	public void setToastTime(int seconds) {
		mPrefs.edit().putInt(KEY_TOAST_TIME, seconds).commit();
	}

	/** Whether the desk's bar shows over every app, not only over the desk. */
	public boolean isShowAllApps() {
		return mPrefs.getBoolean(KEY_SHOW_ALL_APPS, false);
	}

	public void setShowAllApps(boolean show) {
		mPrefs.edit().putBoolean(KEY_SHOW_ALL_APPS, show).commit();
	}

	public boolean isShowBattery() {
		return mPrefs.getBoolean(KEY_SHOW_BATTERY, true);
	}

	public void setShowBattery(boolean show) {
		mPrefs.edit().putBoolean(KEY_SHOW_BATTERY, show).commit();
	}

	public boolean isNotificationEnabled() {
		return mPrefs.getBoolean(KEY_NOTIFICATION, false);
	}

	public void setNotificationEnabled(boolean enabled) {
		mPrefs.edit().putBoolean(KEY_NOTIFICATION, enabled).commit();
	}

	public boolean isTransparentStatusBar() {
		return mPrefs.getBoolean(KEY_TRANSPARENT, false);
	}

	public void setTransparentStatusBar(boolean transparent) {
		mPrefs.edit().putBoolean(KEY_TRANSPARENT, transparent).commit();
	}
}
