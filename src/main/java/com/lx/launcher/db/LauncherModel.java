package com.lx.launcher.db;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.lx.launcher.AnallApp;
import com.lx.launcher.cell.CellFactory;
import com.lx.launcher.cell.FolderInfo;
import com.lx.launcher.cell.ItemInfo;
import com.talnotor.app.model.AppInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The old desk's model: the desk's cells as the cell table holds them and the launchable apps.
 * A LoaderTask reads both off the main thread and binds them to the desk (callbacks) through
 * handler.
 */
public class LauncherModel {

	static final ArrayList<ItemInfo> workspaceItems = new ArrayList<ItemInfo>();
	static final HashMap<Long, FolderInfo> folders = new HashMap<Long, FolderInfo>();

	final Object lock = new Object();
	final DeferredHandler handler = new DeferredHandler();
	WeakReference<LauncherCallbacks> callbacks = new WeakReference<LauncherCallbacks>(null);
	LoaderTask loaderTask;

	boolean workspaceLoaded;
	boolean allAppsLoaded;

	final CellTable desktopDb;
	final AppsTable appsDb = new AppsTable();
	final AllAppsList allAppsList = new AllAppsList();
	IconCache iconCache;

	/** Apps bound in one batch of the package scan (0: all at once), and the pause between two. */
	int batchSize;
	int batchSleep;

	private final AnallApp app;

	public LauncherModel(AnallApp app) {
		this.app = app;
		desktopDb = app.getCellStore();
		iconCache = new IconCache(app);
	}

	/** The folder of a row id, made empty on its first mention (its apps may come before it). */
	static FolderInfo getOrCreateFolder(HashMap<Long, FolderInfo> folders, long id) {
		FolderInfo folder = folders.get(id);
		if (folder == null) {
			folder = new FolderInfo();
			folder.id = id;
			folders.put(id, folder);
		}
		return folder;
	}

	/** The package's install data, or null for a package that is gone. */
	PackageInfo loadPackageData(ComponentName component, PackageManager pm) {
		try {
			return pm.getPackageInfo(component.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * The apps as the loader found them; with no loader run (no desk bound to this model), the
	 * package manager's launchable activities are listed here.
	 */
	public AllAppsList getAllApps() {
		synchronized (lock) {
			if (!allAppsLoaded && loaderTask == null) {
				Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
				allAppsList.beginUpdate();
				for (ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0)) {
					allAppsList.add(new AppInfo(info, iconCache));
				}
			}
		}
		return allAppsList;
	}

	/**
	 * Reads the apps and their icons again off the main thread (a desk's loader keeps its own
	 * list); done runs on the main thread after.
	 */
	public void refresh(final AnallApp app, final Runnable done) {
		new Thread("refresh apps") {
			@Override
			public void run() {
				synchronized (lock) {
					iconCache = new IconCache(app);
				}
				getAllApps();
				handler.post(done);
			}
		}.start();
	}

	/** The desk's cells as loaded, else as the cell table holds them now. */
	public ArrayList<ItemInfo> getWorkspaceItems() {
		synchronized (workspaceItems) {
			return workspaceItems.isEmpty() ? app.getCellStore().getCells()
					: new ArrayList<ItemInfo>(workspaceItems);
		}
	}

	/**
	 * The desk's cell of a kind (flags included), for the tile editor; a new cell of that kind
	 * when the desk has none, so the editor adds it.
	 */
	public ItemInfo getCellByType(int cellType) {
		for (ItemInfo item : getWorkspaceItems()) {
			if (item.cellType == cellType) {
				return item;
			}
		}
		return CellFactory.getInstance().create(cellType);
	}
}
