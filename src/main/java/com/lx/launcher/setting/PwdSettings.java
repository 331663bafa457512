package com.lx.launcher.setting;

import com.lx.launcher.AnallApp;
import com.lx.launcher.data.AdCache;

/**
 * The settings screens' own preferences, read from the desk's settings.
 */
public class PwdSettings {

	/** The screen theme: 0 light, 1 and 2 dark. */
	public static int getPageTheme() {
		return new AdCache(AnallApp.getInstance()).getThemeType();
	}
}
