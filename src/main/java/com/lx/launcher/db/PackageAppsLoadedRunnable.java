package com.lx.launcher.db;

/**
 * Tells the desk that the package scan is done. Skipped once the loader stopped or the desk changed
 * (LoaderTask.getCallbacks).
 */
class PackageAppsLoadedRunnable implements Runnable {

	final LoaderTask loader;
	final LauncherCallbacks callbacks;

	PackageAppsLoadedRunnable(LoaderTask loader, LauncherCallbacks callbacks) {
		this.loader = loader;
		this.callbacks = callbacks;
	}

	@Override
	public void run() {
		LauncherCallbacks cb = loader.getCallbacks(callbacks);
		if (cb != null) {
			cb.onPackageAppsLoaded();
		}
	}
}
