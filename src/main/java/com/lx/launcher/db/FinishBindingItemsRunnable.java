package com.lx.launcher.db;

/**
 * Ends the binding of the desk's cells. Skipped once the loader stopped or the desk changed
 * (LoaderTask.getCallbacks).
 */
class FinishBindingItemsRunnable implements Runnable {

	final LoaderTask loader;
	final LauncherCallbacks callbacks;
	final long startTime;

	FinishBindingItemsRunnable(LoaderTask loader, LauncherCallbacks callbacks, long startTime) {
		this.loader = loader;
		this.callbacks = callbacks;
		this.startTime = startTime;
	}

	@Override
	public void run() {
		LauncherCallbacks cb = loader.getCallbacks(callbacks);
		if (cb != null) {
			cb.finishBindingItems(startTime);
		}
	}
}
