/*
 * Loads the launcher's desktop cells from the desktop database, and its app list from the apps
 * cache plus the package manager, then posts binding runnables to the model's handler for the
 * launcher callbacks. run picks an order: workspace first unless the all-apps view is showing,
 * then waits until the handler has run a ReadyNotifier before running the other phase. Loaded and
 * failed flags on the model decide whether a later task reads again or only rebinds. Posted
 * runnables get their callbacks through getCallbacks, which yields null once the task is cancelled
 * or the launcher callbacks change. cancel may come from another thread and ends the load loops
 * and the wait.
 */
package com.lx.launcher.db;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.talnotor.app.model.AppInfo;
import com.app.common.util.ViewUtils;
import com.lx.launcher.async.BundleHelper;
import com.lx.launcher.cell.AppCell;
import com.lx.launcher.cell.BitmapItemInfo;
import com.lx.launcher.cell.CellFactory;
import com.lx.launcher.cell.ContactItemInfo;
import com.lx.launcher.cell.ExtraItemInfo;
import com.lx.launcher.cell.FolderInfo;
import com.lx.launcher.cell.ItemInfo;
import com.lx.launcher.cell.WidgetCell;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class LoaderTask implements Runnable {

	final LauncherModel model;
	private Context context;
	/**
	 * Chooses the thread priority run sets for the first phase, and whether it lowers priority
	 * again before the second phase.
	 */
	private boolean lowPriority;
	/**
	 * Set true by ReadyNotifier under this object's monitor; waitForReady blocks until it or
	 * stopped is true.
	 */
	boolean ready;

	/**
	 * Set by cancel; the load loops check it per row or batch, and getCallbacks returns null once
	 * it is set.
	 */
	private boolean stopped;

	/**
	 * Set when the desktop cursor fails as a whole; loadWorkspace then leaves workspaceLoaded
	 * false so a later task reads again.
	 */
	private boolean desktopLoadFailed;

	/**
	 * Set when querying launcher activities throws; loadAllApps then leaves allAppsLoaded false.
	 */
	private boolean appsLoadFailed;

	LoaderTask(LauncherModel launcherModel, Context context, boolean lowPriority) {
		model = launcherModel;
		this.context = context;
		this.lowPriority = lowPriority;
	}

	/**
	 * Fills the icon of an app-style cell from the iconType column: 0 decodes the stored blob, 1
	 * loads the bitmap named in iconRes through BundleHelper, and other values leave the icon
	 * untouched. A null result falls back to the default cell drawable. Decoding errors,
	 * out-of-memory included, are swallowed, so a bad icon never drops the row.
	 */
	private void readIcon(Context context, AppCell appcell, 
			Cursor cursor, int iconKind, int iconIdx, int iconResIdx) {

		appcell.iconType = cursor.getInt(iconKind);

		try {
			if (appcell.iconType == 0) {
				byte[] bytesIcon = cursor.getBlob(iconIdx);
				if (bytesIcon != null) {
					appcell.icon = BitmapFactory.decodeByteArray(bytesIcon, 0, bytesIcon.length);
				}
			} else  if(appcell.iconType == 1){
				appcell.iconRes = cursor.getString(iconResIdx);
				appcell.icon = BundleHelper.loadBitmap(
						context, appcell.iconRes);
			}

			if (appcell.icon == null) {
				appcell.icon = BitmapFactory.decodeResource(context.getResources(),
						ViewUtils.getResId(this.context,"drawable", "ic_cell_default"));
			}
		} catch (OutOfMemoryError ex) {
		} catch (Exception e) {
		}
	
	}

	/**
	 * 读取公共属性
	 * 
	 * @param cursor
	 * @param item
	 * @param itemIDIdx
	 * @param cellXIdx
	 * @param cellYIdx
	 * @param spanXIdx
	 * @param spanYIdx
	 * @param backColorIdx
	 * @param alphaColorIdx
	 * @param screenIdx
	 * @param urlIdx
	 * @param appNameIdx
	 * @param titleIdx
	 * @param textColorIdx
	 * @param gravityIdx
	 */
	private void readItem(Cursor cursor, ItemInfo item,
			int itemIDIdx, int cellXIdx, int cellYIdx, int spanXIdx, int spanYIdx,
			int backColorIdx, int alphaColorIdx,int screenIdx, int urlIdx, int appNameIdx, int titleIdx, 
			int textColorIdx, int gravityIdx) {

		item.id = cursor.getLong(itemIDIdx);

		item.cellX = cursor.getInt(cellXIdx);
		item.cellY = cursor.getInt(cellYIdx);
		
		item.spanX = cursor.getInt(spanXIdx);
		item.spanY = cursor.getInt(spanYIdx);

		item.backColor = cursor.getInt(backColorIdx);
		item.alpha = cursor.getInt(alphaColorIdx);
		// The container column holds -1 for cells placed on the desktop, or the id of the folder
		// row that holds the cell.
		item.container = cursor.getInt(screenIdx);

		item.appName = cursor.getString(appNameIdx);

		item.textColor = cursor.getInt(textColorIdx);

		item.title = cursor.getString(titleIdx);

		item.gravity = cursor.getInt(gravityIdx);
		item.setIntent(cursor.getString(urlIdx));
	}

	/**
	 * Posts a start runnable, then one BindItemsRunnable per chunk of the model's workspace items,
	 * then a finish runnable carrying the start time. The handler runs posts in order, so the
	 * launcher sees start, items and finish in that sequence. Does nothing when no callbacks are
	 * registered.
	 */
	private void bindWorkspace(boolean firstTime) {
		long t = SystemClock.uptimeMillis();

		LauncherCallbacks oldCallbacks = model.callbacks.get();
		if (oldCallbacks == null) {
			Log.w("LauncherModel", "LoaderTask bindWorkspace with no launcher");
			return;
		}

		// The captured callbacks are rechecked by BindCallbacksRunnable through getCallbacks when
		// it runs.
		model.handler.post(new BindCallbacksRunnable(this, oldCallbacks));

		final ArrayList<ItemInfo> workspaceItems = model.getWorkspaceItems();

		// The first load binds in chunks of 6, later loads bind everything at once
		int N = workspaceItems.size();
		int chunks = N;
		if (firstTime) {
			chunks = 6;
		}
		for (int i = 0; i < N; i += chunks) {
			final int start = i;
			// Example: 14 items on the first load give chunks at 0, 6 and 12 with sizes 6, 6 and
			// 2; a later load gives one chunk of 14; with no items only the start and finish
			// runnables are posted.
			final int chunkSize = (i + chunks <= N) ? chunks : (N - i);
			model.handler.post(new BindItemsRunnable(this, oldCallbacks, workspaceItems, start, 
					chunkSize));
		}

		model.handler.post(new FinishBindingItemsRunnable(this,oldCallbacks, t));
	}

	/**
	 * Reads the desktop database only when the model has no loaded workspace, then binds. A cancel
	 * during the read returns without binding; a failed read keeps workspaceLoaded false, so the
	 * next task reads again, but the items read so far are still bound.
	 */
	private void loadWorkspace() {
		final boolean firstTime = !model.workspaceLoaded;
		if (!model.workspaceLoaded) {
			loadDesktopItems();
			synchronized (this) {
				if (stopped) {
					return;
				}
				model.workspaceLoaded = !desktopLoadFailed;
			}
		}
		bindWorkspace(firstTime);
	}

	/**
	 * Posts a ReadyNotifier to the handler and blocks on this object's monitor until it sets ready
	 * or cancel sets stopped. The loop rechecks both flags after every wake-up and ignores
	 * interrupts, so only those two flags end the wait.
	 */
	private void waitForReady() {
		synchronized (this) {
			model.handler.postIdle(new ReadyNotifier(this));
			while (!stopped && !ready) {
				try {
					wait();
				} catch (InterruptedException ex) {
					// Ignore
				}
			}
		}
	}

	/**
	 * Rebuilds the static workspace item and folder lists from the rows of the desktop database.
	 * Each row becomes a cell from CellFactory by its type, gets the shared columns from readItem,
	 * then type-specific data. A failing row is logged and skipped; a failing cursor sets
	 * desktopLoadFailed. Widget rows that cannot be resolved are collected and deleted after the
	 * loop.
	 */
	private void loadDesktopItems() {

		AppWidgetManager awm = AppWidgetManager.getInstance(context); 
		AppWidgetHost appWidgetHost = new AppWidgetHost(context, 256);

		// Cleared first so that a reload does not duplicate cells.
		LauncherModel.workspaceItems.clear();
		LauncherModel.folders.clear();

		ArrayList<Long> itemsToRemove = new ArrayList<Long>();

		Cursor cursor = model.desktopDb.queryAll();
		try {
			int itemIDIdx = cursor.getColumnIndexOrThrow("cellid");
			int titleIdx = cursor.getColumnIndexOrThrow("title");
			int appNameIdx = cursor.getColumnIndexOrThrow("appName");
			int intentIdx = cursor.getColumnIndexOrThrow("intent");
			int cellXIdx = cursor.getColumnIndexOrThrow("cellX");
			int cellYIdx = cursor.getColumnIndexOrThrow("cellY");
			int spanXIdx = cursor.getColumnIndexOrThrow("spanX");
			int spanYIdx = cursor.getColumnIndexOrThrow("spanY");

			int itemTypeIdx = cursor.getColumnIndexOrThrow("cellType");
			int screenIdx = cursor.getColumnIndexOrThrow("container");
			int appWidgetIdIdx = cursor.getColumnIndexOrThrow("widgetId");
			int gravityIdx = cursor.getColumnIndexOrThrow("gravity");
			int textColorIdx = cursor.getColumnIndexOrThrow("textColor");
			int backColorIdx = cursor.getColumnIndexOrThrow("backColor");
			int alphaColorIdx = cursor.getColumnIndexOrThrow("alpha");
			int iconKindIdx = cursor.getColumnIndexOrThrow("iconType");
			int iconIdx = cursor.getColumnIndexOrThrow("icon");
			int iconResIdx = cursor.getColumnIndexOrThrow("iconRes");
			int icon2Idx = cursor.getColumnIndexOrThrow("icon2");

			// Stops early when cancelled; the rows read so far stay in the lists.
			while (!stopped && cursor.moveToNext()) {
				try {
					int itemType = cursor.getInt(itemTypeIdx);
					ItemInfo item = CellFactory.getInstance().create(itemType);
					// When the factory gives no cell, the row is skipped and left in the database.
					if (item == null) {
						continue;
					}

					readItem(cursor, item, itemIDIdx, cellXIdx, cellYIdx,
							spanXIdx, spanYIdx, backColorIdx,
							alphaColorIdx, screenIdx, intentIdx, appNameIdx,
							titleIdx, textColorIdx, gravityIdx);

					boolean addToDesktop = true;

					// Only the low 12 bits choose the branch; for example, type 0x1001 is handled
					// as kind 1, while the app branch still stores the full value in cellType.
					switch (itemType & 0xfff) {
					case 0:
					case 1:
					case 7:
					case 8:
					case 9:
					case 17:
					case 32:
					case 38:
					case 128:
					case 129: {
						AppCell appcell = (AppCell) item;

						readIcon(context,appcell, cursor, iconKindIdx, iconIdx, iconResIdx);
						appcell.cellType = itemType;

						// items inside a folder go to that folder instead of the desktop
						if (appcell.container != -1L) {
							LauncherModel.getOrCreateFolder(LauncherModel.folders,
									appcell.container).contents.add(appcell);
							addToDesktop = false;
							break;
						}

						// A second icon is read only for cells that stay on the desktop.
						byte[] data = cursor.getBlob(icon2Idx);
						if (data != null) {
							try {
								appcell.icon2 = BitmapFactory.decodeByteArray(data, 0, data.length);
							} catch (OutOfMemoryError e) {
							}
						}
						break;
					}
					case 2: {
						WidgetCell widgetCell = (WidgetCell) item;
						widgetCell.appWidgetId = cursor.getInt(appWidgetIdIdx);
						// -1 means no widget id is stored: a new id is allocated when the saved
						// intent names a component package; otherwise the row is queued for
						// deletion and not added.
						if (widgetCell.appWidgetId == -1) {
							if (widgetCell.intent != null) {
								ComponentName componentName = widgetCell.intent
										.getComponent();
								if (componentName != null && 
										componentName.getPackageName() != null) {
									widgetCell.appWidgetId = appWidgetHost
											.allocateAppWidgetId();
								} else {
									// 如果应用被卸载了，知道为什么会加载到CELL_TYPE_APPWIDGET，但却未设置appwidgetId，于是这里删掉。 
									itemsToRemove.add(widgetCell.id);
									continue;
								}
							} else {
								itemsToRemove.add(widgetCell.id);
								continue;
							}

							try {
								// bindAppWidgetIdIfAllowed needs API 16 or later; on older
								// releases the id is reset to -1, as it is when binding throws.
								if(Build.VERSION.SDK_INT>15){
									awm.bindAppWidgetIdIfAllowed(widgetCell.appWidgetId,widgetCell.intent.getComponent());
								}else{
									widgetCell.appWidgetId =-1;
								}
							} catch (Exception e) {
								Log.w("LauncherModel","bind appwidget id " + widgetCell.appWidgetId + " securityException exception ");
								widgetCell.appWidgetId =-1;
							}
						}

						// A stored or fresh id whose provider info is missing is released from the
						// host and reset to -1; the widget cell is still added to the desktop.
						if (widgetCell.appWidgetId != -1) {
							AppWidgetProviderInfo info = awm.getAppWidgetInfo(widgetCell.appWidgetId);
							// 该应用卸载了，桌面上仍循环加载就工作了.
							if(info==null || info.provider==null||info.provider.getPackageName()==null){
								appWidgetHost.deleteAppWidgetId(widgetCell.appWidgetId);
								widgetCell.appWidgetId =-1;
								Log.w("LauncherModel","check appwidget uninstall");
							}
						}

						widgetCell.cellType = itemType;

						// For widgets, the icon blob holds a preview image.
						byte[] data = cursor.getBlob(iconIdx);
						if (data != null) {
							try {
								widgetCell.preview = BitmapFactory.decodeByteArray(data, 0, data.length);
							} catch (Exception ex) {
							}
						}
						break;
					}
					case 3: {
						// The folder row's own id is the key app cells use as their container, so
						// members read before this row are already in the returned folder.
						FolderInfo folderInfo = LauncherModel.getOrCreateFolder(
								LauncherModel.folders, item.id);
						
						// keep the contents already collected for this folder
						ArrayList<AppCell> tmpAppInfos = folderInfo.contents;
						
						folderInfo.copyFrom(item);
						
						folderInfo.contents = tmpAppInfos;
						
						folderInfo.widgetId = cursor.getInt(appWidgetIdIdx);
						folderInfo.cellType = itemType;
						
						readIcon(context,folderInfo, cursor, iconKindIdx, iconIdx, iconResIdx);
						folderInfo.appName = cursor.getString(appNameIdx);
						// The folder object, not the factory's cell, is what goes onto the desktop
						// list.
						item = folderInfo;
						break;
					}
					case 4: {
						BitmapItemInfo bitmapItemInfo = (BitmapItemInfo) item;
						bitmapItemInfo.gravity = cursor.getInt(gravityIdx);

						// A stored blob wins; without one, the bitmap is loaded from the path in
						// iconRes.
						byte[] data = cursor.getBlob(iconIdx);
						if (data != null) {
							try {
								bitmapItemInfo.bitmap = BitmapFactory
										.decodeByteArray(data, 0,
												data.length);
							} catch (Exception e) {
							}

						} else {
							bitmapItemInfo.bitmap = BundleHelper.loadBitmap(
									context,
									cursor.getString(iconResIdx));
						}
						break;
					}
					case 5:
					case 6:
					case 37: {
						ContactItemInfo contactItemInfo = (ContactItemInfo) item;
						// Contact-style cells keep their type with bit 0x10000 set; the fallback
						// checks below use the raw row type.
						contactItemInfo.cellType = 0x10000 | itemType;
						
						byte[] data = cursor.getBlob(iconIdx);
						if (data != null) {
							try {
								contactItemInfo.image = BitmapFactory.decodeByteArray(data, 0, data.length);
							} catch (OutOfMemoryError e) {
							}
						}
						
						// Without a stored image, kinds 6 and 5 fall back to bundled pictures,
						// while kind 37 keeps a null image.
						if (contactItemInfo.image == null) {
							if ((itemType & 0xfff) == 6) {
								contactItemInfo.image = BundleHelper.loadBitmap(
										this.context, "pic/contacts.png");
							} else if ((itemType & 0xfff) == 5) {
								contactItemInfo.image = BundleHelper.loadBitmap(
										this.context, "pic/ie.png");
							}
						}
						break;
					}
					case 33: {
						ExtraItemInfo extraItemInfo = (ExtraItemInfo) item;
						extraItemInfo.cellType = itemType;
						readIcon(context,extraItemInfo, cursor, iconKindIdx, iconIdx, iconResIdx);
						break;
					}
					default:
						break;
					}

					// Folder members were attached to their folder above and are not added here.
					if (addToDesktop) {
						item.onLoaded();
						LauncherModel.workspaceItems.add(item);
					}
				} catch (Exception ex) {
					Log.w("LauncherModel", "desktop items loading interrupted:", ex);
				}
			}

			// Queued widget rows are deleted by id only after the whole cursor has been read.
			if (!itemsToRemove.isEmpty()) {
				Iterator<Long> iter = itemsToRemove.iterator();
				while (iter.hasNext()) {
					long id = iter.next().longValue();
					model.desktopDb.deleteById(id);
				}
			}
		} catch (Exception ex) {
			// loading stops when the cursor fails
			Log.w("LauncherModel", "desktop cursor loading failed:", ex);
			// loadWorkspace reads this flag to leave workspaceLoaded false.
			desktopLoadFailed = true;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * When apps are not yet loaded, it runs loadAll, whose batches loadPackageApps already posts
	 * for binding, and returns without a separate bind. When apps are loaded, it only rebinds the
	 * model's list. A failed query keeps allAppsLoaded false for the next task.
	 */
	private void loadAllApps() {
		if (!model.allAppsLoaded) {
			loadAll();
			synchronized (LoaderTask.this) {
				if (stopped) {
					return;
				}
				model.allAppsLoaded = !appsLoadFailed;
				return;
			}
		}
		bindAllAppsOnly();
	}

	/**
	 * Binds the whole app list in one runnable, followed by an all-apps-bound runnable.
	 */
	private void bindAllAppsOnly() {
		LauncherCallbacks oldCallbacks = model.callbacks.get();
		if (oldCallbacks == null) {
			// This launcher has exited and nobody bothered to tell us. Just bail.
			Log.w("LauncherModel", "LoaderTask running with no launcher (onlyBindAllApps)");
			return;
		}

		// A shallow copy, so later changes to the model's list do not alter what the posted
		// runnable binds.
		ArrayList<AppInfo> tmpAppInfos = (ArrayList<AppInfo>) model.allAppsList.apps
				.clone();
		model.handler.post(new BindAllAppsRunnable(this, oldCallbacks, tmpAppInfos));
		// May be null if the launcher changed or the task was cancelled in the meantime.
		LauncherCallbacks newCallbacks = getCallbacks(oldCallbacks);
		model.handler.post(new AllAppsBoundRunnable(this, newCallbacks));
	}

	/**
	 * Reads the cached app rows first, then the live launcher activities unless cancelled in
	 * between.
	 */
	final void loadAll() {
		loadAppsCache();
		if (!stopped) {
			loadPackageApps();
		}
	}

	/**
	 * Resets the model's app list and fills its cache, keyed by component name, from the apps
	 * database. A row whose intent fails to parse is skipped; any other failure on a row is
	 * logged, and only that row is lost. Returns without touching the list when no callbacks exist
	 * or the query gives no cursor.
	 */
	private void loadAppsCache() {

		LauncherCallbacks oldCallbacks = model.callbacks.get();
		if (oldCallbacks == null) {
			// This launcher has exited and nobody bothered to tell us. Just bail.
			Log.w("LauncherModel", "LoaderTask running with no launcher (loadCacheApps)");
			return;
		}

		Cursor cursor = model.appsDb.query();
		if (cursor != null) {
			try {
				model.allAppsList.reset();

				int idIdx = cursor.getColumnIndexOrThrow("_id");
				int intentIdx = cursor.getColumnIndexOrThrow("intent");
				int pkgIdx = cursor.getColumnIndexOrThrow("pkg");
				int isSystemIdx = cursor.getColumnIndexOrThrow("isSystem");
				int isVisibleIdx = cursor.getColumnIndexOrThrow("visible");
				int launchCountIdx = cursor.getColumnIndexOrThrow("launchCount");

				AppInfo appInfo;
				while (!stopped && cursor.moveToNext()) {
					appInfo = new AppInfo();
					try {
						String url = cursor.getString(intentIdx);
						if (!TextUtils.isEmpty(url)) {
							appInfo.intent = Intent.parseUri(url, 0);
						}
					} catch (URISyntaxException e) {
						Log.w("LauncherModel", "parser apps intent errror !!");
						continue;
					}

					try {
						appInfo.id = cursor.getLong(idIdx);
						appInfo.packageName = cursor.getString(pkgIdx);
						appInfo.isSystem = cursor.getInt(isSystemIdx);
						appInfo.visible = cursor.getInt(isVisibleIdx);
						appInfo.launchCount = cursor.getInt(launchCountIdx);
						appInfo.componentName = appInfo.intent.getComponent();
						model.allAppsList.putCached(appInfo.componentName, appInfo);
					} catch (Exception e) {
						Log.w("LauncherModel", "apps cache loading interrupted:", e);
					}
				}
			} finally {
				cursor.close();
			}
		}
	}

	/**
	 * Queries all launcher activities once, then turns them into AppInfo objects in batches of
	 * model.batchSize, or all at once when that is 0. After each batch, the newly added apps go to
	 * a BindAppsBatchRunnable, and the thread may sleep batchSleep ms. A failed or empty query
	 * returns before posting anything; otherwise a PackageAppsLoadedRunnable follows the last
	 * batch.
	 */
	private void loadPackageApps() {
		LauncherCallbacks oldCallbacks = this.model.callbacks.get();
		if (oldCallbacks == null) {
			// This launcher has exited and nobody bothered to tell us. Just bail.
			Log.w("LauncherModel", "LoaderTask running with no launcher (loadPackageApps)");
			return;
		}

		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		final PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> resolvelist = null;

		// total starts at the maximum so the loop is entered once before the real count is known.
		int total = Integer.MAX_VALUE;
		int current = 0;
		int presize = -1;

		AppInfo appinfo;
		while (current < total && !stopped) {

			if (current == 0) {
				model.allAppsList.beginUpdate();

				try {
					resolvelist = packageManager.queryIntentActivities(mainIntent, 0);
				} catch (Exception e) {
					Log.w("LauncherModel", "query launcher activities failed:", e);
					appsLoadFailed = true;
				}

				if (resolvelist == null) {
					return;
				}
				total = resolvelist.size();
				if (total == 0) {
					return;
				}
				presize = model.batchSize == 0 ? total : model.batchSize;
			}

			for(int i=0; current < total && i < presize ;i++,current++){
				ResolveInfo info = resolvelist.get(current);
				appinfo = new AppInfo(info, model.iconCache);
				appinfo.isSystem = (info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0;
				appinfo.customIcon = BundleHelper.loadBitmap(
						context, appinfo.title);
				// Package data is loaded only when the list accepts the app.
				if (model.allAppsList.add(appinfo)) {
					appinfo.packageData = model.loadPackageData(appinfo.componentName, packageManager);
				}
			}

			// Example: 25 activities with batchSize 10 give batches of 10, 10 and 5, leaving
			// current at 10, 20 and 25, so only the first is flagged; with batchSize 0 a single
			// flagged batch of 25 is posted.
			boolean firstBatch = (current > presize) ? false : true;
			LauncherCallbacks callbacks = getCallbacks(oldCallbacks);
			// The added list is handed off and replaced, so each posted batch holds exactly the
			// apps added since the previous one.
			ArrayList<AppInfo> tmpAppInfos = model.allAppsList.added;
			model.allAppsList.added = new ArrayList<AppInfo>();
			model.handler.post(new BindAppsBatchRunnable(this, callbacks, firstBatch, tmpAppInfos));
			// No pause after the last batch.
			if (model.batchSleep > 0 && current < total) {
				try {
					Thread.sleep(model.batchSleep);
				} catch (InterruptedException e) {
				}
			}
		}

		// Also posted when the loop ended through a cancel; the callbacks are then null because
		// stopped is set.
		LauncherCallbacks callbacks = getCallbacks(oldCallbacks);
		model.handler.post(new PackageAppsLoadedRunnable(this, callbacks));
	}

	/**
	 * Returns the launcher callbacks only while this task is not stopped and the model still holds
	 * the same callbacks object captured as oldCallback. Otherwise it returns null, so posted
	 * runnables can tell that the launcher they were made for is gone.
	 */
	LauncherCallbacks getCallbacks(LauncherCallbacks oldCallback) {
		synchronized (model.lock) {
			if (stopped) {
				return null;
			}
			if (model.callbacks == null) {
				return null;
			}
			LauncherCallbacks c = model.callbacks.get();
			if (c != oldCallback) {
				return null;
			}
			if (c == null) {
				Log.w("LauncherModel", "no mCallbacks");
				return null;
			}
			return c;
		}
	}

	boolean isLowPriority() {
		return lowPriority;
	}

	/**
	 * Sets stopped under this object's monitor and wakes a thread blocked in waitForReady; the
	 * load loops see the flag at their next row or batch.
	 */
	public void cancel() {
		synchronized (this) {
			stopped = true;
			notify();
		}
	}

	@Override
	public void run() {
		LauncherCallbacks cbk = model.callbacks.get();
		// With no launcher registered it counts as launching; otherwise the workspace goes first
		// unless the all-apps view is visible.
		boolean isLaunching = cbk != null ? !cbk.isAllAppsVisible() : true;

		synchronized (model.lock) {
			Process.setThreadPriority(lowPriority ? Process.THREAD_PRIORITY_DEFAULT : Process.THREAD_PRIORITY_BACKGROUND);
		}

		if (isLaunching) {
			loadWorkspace();
		} else {
			loadAllApps();
		}

		// The second phase runs only when not cancelled, and only after waitForReady returns.
		if (!stopped) {

			synchronized (model.lock) {
				if (lowPriority) {
					//resetThreadPriority
					Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				}
			}

			waitForReady();

			if (isLaunching) {
				loadAllApps();
			} else {
				loadWorkspace();
			}

			synchronized (model.lock) {
				// Priority returns to the default once both phases finish.
				Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
			}
		}

		// Drops the context and clears model.loaderTask only if it still points at this task, so a
		// newer task registered meanwhile is left in place.
		context = null;
		synchronized (model.lock) {
			if (model.loaderTask == this) {
				model.loaderTask = null;
			}
		}
	}
}
