package com.talnotor.app.model;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.lx.launcher.db.IconCache;

/**
 * An app of the old launcher's app list: its launch intent, label and icon, and what the apps
 * table keeps for it (row id, visible, launch count).
 */
public class AppInfo {

	public long id = -1;
	public Intent intent;
	public ComponentName componentName;
	public String packageName;
	public String title;
	public Bitmap icon;
	/** An icon of the theme named after the app's title, or null. */
	public Bitmap customIcon;
	/** 1 for an app of the system image. */
	public int isSystem;
	/** 0 when the user hid the app from the list. */
	public int visible = 1;
	public int launchCount;
	public PackageInfo packageData;

	public AppInfo() {
	}

	/** An app as the package manager lists it for ACTION_MAIN / CATEGORY_LAUNCHER. */
	public AppInfo(ResolveInfo info, IconCache iconCache) {
		packageName = info.activityInfo.packageName;
		componentName = new ComponentName(packageName, info.activityInfo.name);
		intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setComponent(componentName)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		title = iconCache.getTitle(info);
		icon = iconCache.getIcon(info);
	}
}
