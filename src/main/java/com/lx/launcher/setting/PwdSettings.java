package com.lx.launcher.setting;

import com.lx.launcher.AnallApp;
import com.lx.launcher.data.AdCache;
import com.talnotor.screenlock.helper.LockScreenHelper;

/**
 * The settings screens' own preferences, read from the desk's settings.
 */
public class PwdSettings {

	/** The screen theme: 0 light, 1 and 2 dark. */
	public static int getPageTheme() {
		return new AdCache(AnallApp.getInstance()).getThemeType();
	}

	/** The colour of a switch's "on" side. */
	public static int getFitColor() {
		return new AdCache(AnallApp.getInstance()).getFitColor();
	}

	/** The old launcher's password (hidden apps and lock screen), empty when none is set. */
	public static String getPassword() {
		return new LockScreenHelper(AnallApp.getInstance()).getPassword();
	}
}
