/*
 * Turns each activity's icon drawable into an ARGB_8888 bitmap on its first request and keeps that
 * bitmap keyed by package and activity name, so later requests for the same activity get the same
 * bitmap. Labels are not cached: getTitle asks the package manager on every call.
 */
package com.lx.launcher.db;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/** The apps' labels and icons as bitmaps, read once from the package manager for each activity. */
public class IconCache {

	private final PackageManager packageManager;
	private final HashMap<ComponentName, Bitmap> icons = new HashMap<ComponentName, Bitmap>();

	public IconCache(Context context) {
		packageManager = context.getPackageManager();
	}

	public String getTitle(ResolveInfo info) {
		CharSequence label = info.loadLabel(packageManager);
		// With no label, the activity's class name is used as the title.
		return label == null ? info.activityInfo.name : label.toString();
	}

	/**
	 * Synchronized, so the map lookup, the rendering and the put for one key happen as a single
	 * step.
	 */
	public synchronized Bitmap getIcon(ResolveInfo info) {
		ComponentName key = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		Bitmap icon = icons.get(key);
		if (icon == null) {
			Drawable drawable = info.loadIcon(packageManager);
			// A drawable without an intrinsic size reports -1, and createBitmap rejects sizes
			// below 1, so both sides are clamped to 1.
			int w = Math.max(1, drawable.getIntrinsicWidth());
			int h = Math.max(1, drawable.getIntrinsicHeight());
			icon = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(new Canvas(icon));
			icons.put(key, icon);
		}
		return icon;
	}
}
