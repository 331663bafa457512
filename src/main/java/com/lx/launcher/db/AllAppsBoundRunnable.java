package com.lx.launcher.db;

/**
 * Tells the desk that the app list is bound. Skipped once the loader stopped or the desk changed
 * (LoaderTask.getCallbacks).
 */
class AllAppsBoundRunnable implements Runnable {

	final LoaderTask loader;
	final LauncherCallbacks callbacks;

	AllAppsBoundRunnable(LoaderTask loader, LauncherCallbacks callbacks) {
		this.loader = loader;
		this.callbacks = callbacks;
	}

	@Override
	public void run() {
		LauncherCallbacks cb = loader.getCallbacks(callbacks);
		if (cb != null) {
			cb.onAllAppsBound();
		}
	}
}
