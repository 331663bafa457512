/*
 * Marks the loader ready under its monitor and wakes the loader thread blocked in waitForReady.
 */
package com.lx.launcher.db;

class ReadyNotifier implements Runnable {

    final LoaderTask loader;

    ReadyNotifier(LoaderTask stageloader) {
        loader = stageloader;
    }

    @Override
	public void run() {
        synchronized (loader) {
            loader.ready = true;
            loader.notify();
        }
    }

}
