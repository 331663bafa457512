package com.lx.launcher.db;

import android.content.ComponentName;

import com.talnotor.app.model.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The launchable apps as the loader finds them: apps is the whole list, added the ones found since
 * the loader last handed a batch on; the apps table's rows (putCached) give each its id,
 * visibility and launch count.
 */
public class AllAppsList {

	public ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
	public ArrayList<AppInfo> added = new ArrayList<AppInfo>();
	private final HashMap<ComponentName, AppInfo> cached = new HashMap<ComponentName, AppInfo>();

	public void reset() {
		apps.clear();
		added.clear();
		cached.clear();
	}

	public void putCached(ComponentName component, AppInfo info) {
		cached.put(component, info);
	}

	/** A new package scan begins: the list is built again, the cached rows stay. */
	public void beginUpdate() {
		apps.clear();
		added.clear();
	}

	/** Adds an app of the scan; false when the same activity is listed already. */
	public boolean add(AppInfo info) {
		for (AppInfo app : apps) {
			if (app.componentName.equals(info.componentName)) {
				return false;
			}
		}
		AppInfo row = cached.get(info.componentName);
		if (row != null) {
			info.id = row.id;
			info.visible = row.visible;
			info.launchCount = row.launchCount;
		}
		apps.add(info);
		added.add(info);
		return true;
	}
}
