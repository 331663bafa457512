package com.lx.launcher.db;

import com.talnotor.app.model.AppInfo;
import com.lx.launcher.cell.ItemInfo;

import java.util.ArrayList;

/**
 * The desk that LauncherModel's loader binds to. Each call comes on the main thread, posted by
 * the loader, and only while the loader still serves this desk (LoaderTask.getCallbacks).
 */
public interface LauncherCallbacks {

	/** True while the app list, not the desk, is in front: the loader then reads the apps first. */
	boolean isAllAppsVisible();

	/** The desk's cells are about to be bound: the old ones go. */
	void startBinding();

	/** Cells start to start + count - 1 of the loaded desk. */
	void bindItems(ArrayList<ItemInfo> items, int start, int count);

	/** All cells are bound; startTime is when the binding began (uptimeMillis). */
	void finishBindingItems(long startTime);

	/** The whole app list, on a load after the first. */
	void bindAllApplications(ArrayList<AppInfo> apps);

	/** The apps found since the last batch; firstBatch on the first one of a load. */
	void bindAppsBatch(ArrayList<AppInfo> apps, boolean firstBatch);

	/** The whole app list of a later load is bound. */
	void onAllAppsBound();

	/** The first load's package scan is done: every batch is bound. */
	void onPackageAppsLoaded();
}
