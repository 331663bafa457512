package com.lx.launcher.db;

import com.talnotor.app.model.AppInfo;

import java.util.ArrayList;

/**
 * Binds the whole app list. Skipped once the loader stopped or the desk changed
 * (LoaderTask.getCallbacks).
 */
class BindAllAppsRunnable implements Runnable {

	final LoaderTask loader;
	final LauncherCallbacks callbacks;
	final ArrayList<AppInfo> apps;

	BindAllAppsRunnable(LoaderTask loader, LauncherCallbacks callbacks, ArrayList<AppInfo> apps) {
		this.loader = loader;
		this.callbacks = callbacks;
		this.apps = apps;
	}

	@Override
	public void run() {
		LauncherCallbacks cb = loader.getCallbacks(callbacks);
		if (cb != null) {
			cb.bindAllApplications(apps);
		}
	}
}
