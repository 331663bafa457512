/*
 * Keeps two ad flags in preferences through PrefsUtil and mirrors each in a static field. The
 * setters write the field and the preference together.
 */
package com.app.ads.prefs;

import android.content.Context;

import com.app.common.util.PrefsUtil;

public class AdDisplayPrefs {
	private static Boolean scoreCheck;
	private static Boolean adDisplay;

	// 设置是否验证积分
	public static void setScoreCheck(Context context, boolean checkScore) {
		scoreCheck = checkScore;
		PrefsUtil.putBoolean(context, "isToCheckScore", scoreCheck);
	}

	// 广告是否展示
	public static boolean isAdDisplay(Context context) {
		// Reads the "addisplay" preference only on the first call, defaulting to false. Later
		// calls return the cached value.
		if (adDisplay == null)
			adDisplay = PrefsUtil.getBoolean(context, "addisplay", false);
		return adDisplay;
	}

	public static void setAdDisplay(Context context, boolean addisplay) {
		adDisplay = addisplay;
		PrefsUtil.putBoolean(context, "addisplay", adDisplay);
	}
}
