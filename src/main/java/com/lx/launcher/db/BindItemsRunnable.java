package com.lx.launcher.db;

import com.lx.launcher.cell.ItemInfo;

import java.util.ArrayList;

/**
 * Binds one chunk of the desk's cells. Skipped once the loader stopped or the desk changed
 * (LoaderTask.getCallbacks).
 */
class BindItemsRunnable implements Runnable {

	final LoaderTask loader;
	final LauncherCallbacks callbacks;
	final ArrayList<ItemInfo> items;
	final int start;
	final int count;

	BindItemsRunnable(LoaderTask loader, LauncherCallbacks callbacks, ArrayList<ItemInfo> items, int start, int count) {
		this.loader = loader;
		this.callbacks = callbacks;
		this.items = items;
		this.start = start;
		this.count = count;
	}

	@Override
	public void run() {
		LauncherCallbacks cb = loader.getCallbacks(callbacks);
		if (cb != null) {
			cb.bindItems(items, start, count);
		}
	}
}
