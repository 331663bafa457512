package com.talnotor.screenlock.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.lx.launcher.util.ThemeSettingHelp;

/** Tells whether the desk's own lock screen is in use. */
public class ScreenLockChecker {

	private final ThemeSettingHelp settings;

	public ScreenLockChecker(Context context) {
		settings = new ThemeSettingHelp(PreferenceManager.getDefaultSharedPreferences(context));
	}

	/** 0 without the desk's lock screen, 1 with it. */
	public int getLockMode() {
		return settings.getThemeLock();
	}
}
