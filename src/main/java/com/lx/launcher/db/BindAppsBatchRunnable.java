package com.lx.launcher.db;

import com.talnotor.app.model.AppInfo;

import java.util.ArrayList;

/**
 * Binds the apps of one batch of the package scan. Skipped once the loader stopped or the desk changed
 * (LoaderTask.getCallbacks).
 */
class BindAppsBatchRunnable implements Runnable {

	final LoaderTask loader;
	final LauncherCallbacks callbacks;
	final boolean firstBatch;
	final ArrayList<AppInfo> apps;

	BindAppsBatchRunnable(LoaderTask loader, LauncherCallbacks callbacks, boolean firstBatch, ArrayList<AppInfo> apps) {
		this.loader = loader;
		this.callbacks = callbacks;
		this.firstBatch = firstBatch;
		this.apps = apps;
	}

	@Override
	public void run() {
		LauncherCallbacks cb = loader.getCallbacks(callbacks);
		if (cb != null) {
			cb.bindAppsBatch(apps, firstBatch);
		}
	}
}
