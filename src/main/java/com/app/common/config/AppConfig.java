/*
 * Holds app-wide settings in static fields: orientation, auto load-more, channel key, soft id,
 * package name, version and app key. init fills them in a fixed order from default shared
 * preferences, asset text files and the package manager. When a source fails, its loader keeps the
 * earlier value. The version name and app key getters substitute fixed defaults when the field is
 * empty.
 */
package com.app.common.config;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.app.common.util.ColorParser;
import com.app.common.util.FileUtils;

import java.io.InputStream;

public class AppConfig {
	
	private static String channelKey = "YOUR_CHANNEL_KEY";
	private static String softId;
	private static String packageName;
	private static int orientation = -1;
	private static boolean autoLoadMore = false;
	private static String versionName;
	private static String appKey;

	/**
	 * Maps a stored code to an ActivityInfo constant: the value of SCREEN_ORIENTATION_PORTRAIT
	 * maps to portrait, 0 to unspecified and 2 to landscape. Any other value leaves the current
	 * orientation, initially -1, unchanged.
	 */
	public static void setOrientation(int orientation) {
		if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == orientation) {
			AppConfig.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else if (0 == orientation) {
			AppConfig.orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		} else if (2 == orientation) {
			AppConfig.orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
	}

	public static void init(Context context) {
		loadOrientation(context);
		loadAutoLoadMore(context);
		loadChannelAndSoftId(context);
		loadPackageInfo(context);
	}

	public static void setChannelKey(String akey) {
		channelKey = akey;
	}

	public static void setAutoLoadMore(boolean enabled) {
		autoLoadMore = enabled;
	}

	public static boolean isAutoLoadMore() {
		return autoLoadMore;
	}

	public static String getChannelKey() {
		return channelKey;
	}

	public static void loadOrientation(Context context) {
		setOrientation(ColorParser.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("orienation_preference", "0")));
	}

	public static void setSoftId(String id) {
		softId = id;
	}

	public static String getSoftId() {
		return softId;
	}

	public static void loadAutoLoadMore(Context context) {
		// The preference defaults to true when absent, whereas the field starts false until init
		// runs.
		boolean set = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("auto_loadmore_preference", true);
		setAutoLoadMore(set);
	}

	public static void setAppKey(String akey) {
		appKey = akey;
	}

	public static String getVersionName() {
		if (TextUtils.isEmpty(versionName)) {
			versionName = "1.0";
		}
		return versionName;
	}

	public static void loadChannelAndSoftId(Context context) {
		// The two assets are read in separate try blocks, so a missing channel file does not stop
		// the soft id from loading.
		try {
			InputStream is = context.getResources().getAssets().open("channelkey.txt");
			String channelKey = FileUtils.readString(is);
			setChannelKey(channelKey);
		} catch (Exception e) {

		}
		try {
			InputStream sis = context.getResources().getAssets().open("softid.txt");
			setSoftId(FileUtils.readString(sis));
		} catch (Exception e) {

		}
	}

	public static String getAppKey() {
		if (TextUtils.isEmpty(appKey)) {
			appKey = "YOUR_APP_KEY";
		}
		return appKey;
	}

	public static void loadPackageInfo(Context context) {
		try {
			PackageInfo packageInfo;
			packageName = context.getPackageName();
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			// Stores the package's version code as text; if the lookup fails, versionName stays as
			// it was and getVersionName returns "1.0".
			versionName = "" + packageInfo.versionCode;
		} catch (Exception e) {
		}
	}
}
