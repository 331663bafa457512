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

	/** The desk's columns, 4 or 6. */
	public int getCellCount() {
		return mPrefs.getInt("CellCount", 4);
	}

	public void setCellCount(int count) {
		mPrefs.edit().putInt("CellCount", count).commit();
	}

	/** The gap between tiles, in dp. */
	public int getCellGap() {
		return mPrefs.getInt("CellGap", 4);
	}

	public void setCellGap(int gap) {
		mPrefs.edit().putInt("CellGap", gap).commit();
	}

	/** The desk animations, each 1 on and 0 off. */
	public int getDragAnimation() {
		return mPrefs.getInt("DragAnimation", 1);
	}

	public void setDragAnimation(int on) {
		mPrefs.edit().putInt("DragAnimation", on).commit();
	}

	public int getDragScaleAnimation() {
		return mPrefs.getInt("DragScaleAnimation", 1);
	}

	public void setDragScaleAnimation(int on) {
		mPrefs.edit().putInt("DragScaleAnimation", on).commit();
	}

	public int getJumpAnimation() {
		return mPrefs.getInt("JumpAnimation", 1);
	}

	public void setJumpAnimation(int on) {
		mPrefs.edit().putInt("JumpAnimation", on).commit();
	}

	public int getOverscrollAnimation() {
		return mPrefs.getInt("OverscrollAnimation", 1);
	}

	public void setOverscrollAnimation(int on) {
		mPrefs.edit().putInt("OverscrollAnimation", on).commit();
	}

	public int getDragOpenMenu() {
		return mPrefs.getInt("DragOpenMenu", 0);
	}

	public void setDragOpenMenu(int on) {
		mPrefs.edit().putInt("DragOpenMenu", on).commit();
	}

	public int getCellClickAnimation() {
		return mPrefs.getInt("CellClickAnimation", 1);
	}

	public void setCellClickAnimation(int on) {
		mPrefs.edit().putInt("CellClickAnimation", on).commit();
	}

	/** The look of the settings list, 0 or 1. */
	public int getSettingTheme() {
		return mPrefs.getInt("SettingTheme", 0);
	}

	public void setSettingTheme(int theme) {
		mPrefs.edit().putInt("SettingTheme", theme).commit();
	}

	/** The desk's screens, an index into the screen_style list. */
	public int getScreenStyle() {
		return mPrefs.getInt("ScreenStyle", 0);
	}

	public void setScreenStyle(int style) {
		mPrefs.edit().putInt("ScreenStyle", style).commit();
	}

	public void setLanguage(int language) {
		mPrefs.edit().putInt("Language", language).commit();
	}

	/** Tile transparencies in percent: background, foreground and text. */
	public void setCellAlpha(int alpha) {
		mPrefs.edit().putInt("CellAlpha", alpha).commit();
	}

	public void setCellFgAlpha(int alpha) {
		mPrefs.edit().putInt("CellFgAlpha", alpha).commit();
	}

	public void setCellTextAlpha(int alpha) {
		mPrefs.edit().putInt("CellTextAlpha", alpha).commit();
	}

	/** Whether the desk shows on the lock screen. */
	public void setShowDesktop(boolean show) {
		mPrefs.edit().putBoolean("ShowDesktop", show).commit();
	}

	/** The first-run help steps 1 to 5 already shown, one bit each (bit 0 is step 1); 31 all. */
	public int getHelpMask() {
		return mPrefs.getInt("HelpMask", 0);
	}

	public void setHelpMask(int mask) {
		mPrefs.edit().putInt("HelpMask", mask).commit();
	}

	/** Records a help step as shown; step 0 (none on screen) records nothing. */
	public void markHelpStep(int step) {
		if (step > 0) {
			setHelpMask(getHelpMask() | 1 << (step - 1));
		}
	}

	/** 1 when the help step was shown, else 0. */
	public int getHelpStepState(int step) {
		return getHelpMask() >> (step - 1) & 1;
	}

	/** The desk's own lock screen: 1 in use, 0 not (the key getLockMode reads). */
	public void setLockScreenFlag(int flag) {
		mPrefs.edit().putInt("ThemeLock", flag).commit();
	}
}
