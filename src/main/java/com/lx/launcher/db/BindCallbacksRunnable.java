/*
 * Posted first by bindWorkspace; calls startBinding only if the loader still reports the captured
 * callbacks as current.
 */
package com.lx.launcher.db;

class BindCallbacksRunnable implements Runnable {

	final LoaderTask loader;
	final LauncherCallbacks callbacks;

	BindCallbacksRunnable(LoaderTask stageloader,
			LauncherCallbacks stagecallbacks) {
		loader = stageloader;
		callbacks = stagecallbacks;
	}

	@Override
	public void run() {
		LauncherCallbacks cb = loader.getCallbacks(callbacks);
		if (cb != null) {
			cb.startBinding();
		}
	}

}
