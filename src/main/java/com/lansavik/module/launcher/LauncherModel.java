/*
 * Every database and package read and every cell write runs as a task on one single-thread
 * executor, so they happen one at a time in the order they were queued. Each result is posted to
 * the main thread through mainHandler. There the static caches cachedCells and cachedApps are
 * changed and the bound ModelCallbacks are called. When no callbacks are bound, a loaded cell list
 * is dropped, but the app cache is still kept current. fromCursor and toValues map a provider row
 * to a CellItem and back, so they must list the same columns. flush lets a caller wait until the
 * queued writes are done.
 */
package com.lansavik.module.launcher;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.lansavik.common.log.Logger;
import com.lansavik.module.launcher.db.DatabaseHelper;
import com.lansavik.module.launcher.db.LauncherProvider;
import com.lansavik.modules.launcher.model.AppInfo;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.launcher.model.FolderItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Reads the cells from LauncherProvider and the launchable apps from the PackageManager on a
 * worker thread, and hands them to the bound callbacks (WpLauncher) on the main thread. Cell
 * changes are written back through the provider on the same worker, in order.
 */
public class LauncherModel {

    /**
     * What the model reports to the home screen. Every call comes on the main thread.
     */
    public interface ModelCallbacks {
        /**
         * Called just before onCellItemsBound, and only when loadCells was called with reset set.
         */
        void onModelReset();

        /**
         * Gets the list built on the worker; cachedCells holds the same items in a separate list.
         */
        void onCellItemsBound(ArrayList<CellItem> cellItems);

        void onCellItemAdded(CellItem cellItem);

        void onCellItemUpdated(CellItem cellItem);

        /**
         * Used by addItem instead of onCellItemAdded for a top-level item whose base cell type is
         * 2.
         */
        void onWidgetItemBound(CellItem cellItem);

        void onAppsLoaded(ArrayList<AppInfo> appInfos);

        void onAppsAdded(ArrayList<AppInfo> appInfos);

        void onAppsUpdated(ArrayList<AppInfo> appInfos);

        /**
         * packageNames always holds just the changed package, and appInfos holds its apps as they
         * were cached, possibly none. permanent is the removed flag of onPackageChanged, so it is
         * false when a changed package simply has no accepted launcher activity left.
         */
        void onAppsRemoved(ArrayList<String> packageNames, ArrayList<AppInfo> appInfos,
                           boolean permanent);

        boolean hasPendingWork();
    }

    /** The top-level cells of the last load (folders hold their children). */
    public static final List<CellItem> cachedCells =
            Collections.synchronizedList(new ArrayList<CellItem>());
    /** The launchable apps of the last load, sorted by label. */
    public static final List<AppInfo> cachedApps =
            Collections.synchronizedList(new ArrayList<AppInfo>());

    private final Context context;
    /**
     * Posts every result to the main thread, so cache swaps and callback calls never race each
     * other there.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Single thread: a write queued after an insert sees the id the insert set, and flush can wait
     * behind all earlier tasks.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Counts per screen id; an id never added reads as 0.
     */
    private final SparseIntArray screenIds = new SparseIntArray();
    private ModelCallbacks callbacks;
    private int cellColumns = 6;
    /**
     * Decides which launchable components make it into the app lists.
     */
    private AppFilter appFilter = new WpAppFilter();

    public LauncherModel(Context context) {
        // Falls back to the given context when it has no application context.
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    void setCallbacks(ModelCallbacks callbacks) {
        // Read again inside each posted task, so a result arriving after unbinding is dropped.
        this.callbacks = callbacks;
    }

    public ModelCallbacks getCallbacks() {
        return callbacks;
    }

    public Context getContext() {
        return context;
    }

    /** Cell count per screen (container) id of the bound cells. */
    public SparseIntArray getScreenIds() {
        return screenIds;
    }

    public void addScreenId(int screenId) {
        // get returns 0 for a missing key, so the first add of an id stores 1 and a second one
        // stores 2.
        screenIds.put(screenId, screenIds.get(screenId) + 1);
    }

    public void setCellColumns(int columns) {
        cellColumns = columns;
    }

    public int getCellColumns() {
        return cellColumns;
    }

    /**
     * Loads the cells and binds them. With reset the callbacks first drop what they show; with
     * fromCache the last loaded cells are bound again without reading the database.
     */
    public void loadCells(final boolean reset, final boolean fromCache) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<CellItem> items;
                // An empty cache forces a database read even with fromCache, so the first load
                // always reads the provider.
                if (fromCache && !cachedCells.isEmpty()) {
                    synchronized (cachedCells) {
                        // The copy is what gets bound, so later changes to the shared cache do not
                        // reach it.
                        items = new ArrayList<CellItem>(cachedCells);
                    }
                } else {
                    items = readCells();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Taken once into a local so a change of callbacks between the null check
                        // and the calls cannot give a null.
                        ModelCallbacks cb = callbacks;
                        if (cb == null) {
                            return;
                        }
                        if (reset) {
                            cb.onModelReset();
                        }
                        // Reached only with callbacks bound; without them the read cells are
                        // thrown away and the cache stays as it was.
                        cachedCells.clear();
                        cachedCells.addAll(items);
                        cb.onCellItemsBound(items);
                    }
                });
            }
        });
    }

    /**
     * Loads the launchable apps and reports them with onAppsLoaded. With refresh the
     * PackageManager is asked again; otherwise the last list is reused when there is one.
     */
    public void loadApps(final boolean refresh) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<AppInfo> apps;
                // Without refresh an empty cache still queries, so the first call always asks the
                // PackageManager.
                if (!refresh && !cachedApps.isEmpty()) {
                    synchronized (cachedApps) {
                        apps = new ArrayList<AppInfo>(cachedApps);
                    }
                } else {
                    apps = queryApps(null);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike loadCells, the cache is replaced even when no callbacks are
                        // bound.
                        cachedApps.clear();
                        cachedApps.addAll(apps);
                        if (callbacks != null) {
                            callbacks.onAppsLoaded(apps);
                        }
                    }
                });
            }
        });
    }

    /**
     * A package was installed, changed or removed: its apps are looked up again and the
     * difference is reported as added, updated or removed apps.
     */
    public void onPackageChanged(final String packageName, final boolean removed) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // A removed package is not queried: found stays empty, which leads to
                // onAppsRemoved below.
                final ArrayList<AppInfo> found = removed ? new ArrayList<AppInfo>()
                        : queryApps(packageName);
                final ArrayList<AppInfo> old = new ArrayList<AppInfo>();
                // Iterating a synchronized list needs its lock held by hand.
                synchronized (cachedApps) {
                    for (AppInfo app : cachedApps) {
                        if (packageName.equals(app.packageName)) {
                            old.add(app);
                        }
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The cache swap comes before the callback check so the cache stays right
                        // without a bound screen.
                        cachedApps.removeAll(old);
                        cachedApps.addAll(found);
                        ModelCallbacks cb = callbacks;
                        if (cb == null) {
                            return;
                        }
                        // The report is chosen by what was found and what was cached. Empty found
                        // gives removed, no cached apps gives added, and both non-empty gives
                        // updated. For example, a package with two cached apps that now resolves
                        // one gives old with two and found with one. Only onAppsUpdated with that
                        // one app is called, and the dropped app is not reported on its own.
                        if (found.isEmpty()) {
                            ArrayList<String> packages = new ArrayList<String>();
                            packages.add(packageName);
                            cb.onAppsRemoved(packages, old, removed);
                        } else if (old.isEmpty()) {
                            cb.onAppsAdded(found);
                        } else {
                            cb.onAppsUpdated(found);
                        }
                    }
                });
            }
        });
    }

    /**
     * Inserts a new cell (and the children of a folder) and reports it with onCellItemAdded, or
     * with onCellItemUpdated when it goes into a folder.
     */
    public void addItem(final CellItem item) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // The parent goes in first: its new id is what the children get as their
                // container.
                insert(item);
                if (item.getChildCount() > 0) {
                    for (CellItem child : item.getChildren()) {
                        // If the parent's insert returned no uri, its id is unchanged and the
                        // children take that value.
                        child.setContainer(item.getCellId());
                        insert(child);
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ModelCallbacks cb = callbacks;
                        if (cb == null) {
                            return;
                        }
                        // Items inside a container are not cached, since cachedCells holds only
                        // top-level cells.
                        if (item.isInContainer()) {
                            cb.onCellItemUpdated(item);
                        } else {
                            cachedCells.add(item);
                            // Only base type 2 goes to onWidgetItemBound; every other top-level
                            // type goes to onCellItemAdded.
                            if (item.getBaseCellType() == 2) {
                                cb.onWidgetItemBound(item);
                            } else {
                                cb.onCellItemAdded(item);
                            }
                        }
                    }
                });
            }
        });
    }

    /** Writes the item's current values; an item never stored is inserted. */
    public void updateItem(final CellItem item) {
        // The values are taken now, on the calling thread, while the id is checked later on the
        // worker. An item queued just after addItem is therefore updated with these values under
        // the id that insert gave it.
        final ContentValues values = toValues(item);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // An id of 0 or less means the row was never stored, so a new row is inserted
                // instead.
                if (item.getCellId() <= 0) {
                    insert(item);
                } else {
                    context.getContentResolver().update(itemUri(item.getCellId()), values,
                            null, null);
                }
            }
        });
    }

    public void updateItems(List<CellItem> items) {
        // A null list is ignored, and each item is queued as its own task in list order.
        if (items != null) {
            for (CellItem item : items) {
                updateItem(item);
            }
        }
    }

    /** Deletes the item and, for a folder, its children. */
    public void deleteItem(final CellItem item) {
        // The cache loses the item at once on the calling thread, before its row is deleted on the
        // worker.
        cachedCells.remove(item);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // An item that was never stored has no row, so nothing is deleted.
                if (item.getCellId() > 0) {
                    ContentResolver resolver = context.getContentResolver();
                    resolver.delete(itemUri(item.getCellId()), null, null);
                    // Child rows are found by their container column being equal to the folder's
                    // id.
                    if (item.isFolder()) {
                        resolver.delete(LauncherProvider.CONTENT_URI,
                                DatabaseHelper.CONTAINER + "=?",
                                new String[]{String.valueOf(item.getCellId())});
                    }
                }
            }
        });
    }

    /** Blocks until every queued write has reached the database (at most 5 s). */
    public void flush() {
        // This empty task runs only after everything queued before it, so its countdown marks the
        // end of those writes.
        final CountDownLatch latch = new CountDownLatch(1);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                latch.countDown();
            }
        });
        try {
            // The await result is ignored: after 5 s it returns even if the writes are still
            // running. On interrupt the flag is set again for the caller.
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void insert(CellItem item) {
        Uri uri = context.getContentResolver().insert(LauncherProvider.CONTENT_URI,
                toValues(item));
        if (uri != null) {
            // The new row id is read from the end of the returned uri. A null uri leaves the
            // item's id as it was.
            item.setCellId((int) ContentUris.parseId(uri));
            if (item instanceof FolderItem) {
                ((FolderItem) item).updateChildContainers();
            }
        }
    }

    private static Uri itemUri(int cellId) {
        // For an id of 12 this gives CONTENT_URI with "/12" appended.
        return ContentUris.withAppendedId(LauncherProvider.CONTENT_URI, cellId);
    }

    /** Reads all rows; folder children are put into their folders, the rest is returned. */
    private ArrayList<CellItem> readCells() {
        // Reaching the provider creates it where the process has not yet (it registers itself).
        context.getContentResolver().getType(LauncherProvider.CONTENT_URI);
        // When no provider instance is found, the load goes on without loadDefaultFavorites.
        LauncherProvider provider = LauncherUtils.getProvider();
        if (provider != null) {
            provider.loadDefaultFavorites(0);
        }
        ArrayList<CellItem> topLevel = new ArrayList<CellItem>();
        ArrayList<CellItem> children = new ArrayList<CellItem>();
        SparseArray<FolderItem> folders = new SparseArray<FolderItem>();
        Cursor cursor = null;
        try {
            // Rows come sorted by CELL_Y, then CELL_X, so top-level cells come back in
            // row-then-column order.
            cursor = context.getContentResolver().query(LauncherProvider.CONTENT_URI, null, null, null,
                    DatabaseHelper.CELL_Y + "," + DatabaseHelper.CELL_X);
            while (cursor != null && cursor.moveToNext()) {
                CellItem item = fromCursor(cursor);
                // Children are held back and attached only after all rows are read, since a child
                // can sort before its folder.
                if (item.isInContainer()) {
                    children.add(item);
                } else {
                    if (item instanceof FolderItem) {
                        folders.put(item.getCellId(), (FolderItem) item);
                    }
                    topLevel.add(item);
                }
            }
        } catch (RuntimeException e) {
            // The error is logged, and the rows read before it are still returned.
            Logger.get().error("can not read cells", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        for (CellItem child : children) {
            // A child whose container is not a top-level folder read here is dropped from the
            // result.
            FolderItem folder = folders.get(child.getContainer());
            if (folder != null) {
                folder.addItem(child);
            }
        }
        return topLevel;
    }

    private ArrayList<AppInfo> queryApps(String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        // With a package name only that package's launcher activities are resolved; with null
        // every package is.
        if (packageName != null) {
            main.setPackage(packageName);
        }
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        List<ResolveInfo> infos = pm.queryIntentActivities(main, 0);
        if (infos != null) {
            for (ResolveInfo info : infos) {
                AppInfo app = new AppInfo(pm, info);
                if (appFilter.accept(app.component)) {
                    apps.add(app);
                }
            }
        }
        // Sorts by AppInfo's natural ordering, which cachedApps documents as the label.
        Collections.sort(apps);
        return apps;
    }

    static CellItem fromCursor(Cursor cursor) {
        int cellType = cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseHelper.CELL_TYPE));
        // Only the low 12 bits pick the class: 0x1003 & 0xfff is 3, which gives a FolderItem,
        // while the full value is still stored by setCellType below.
        CellItem item = (cellType & 0xfff) == 3 ? new FolderItem() : new CellItem();
        // The id column is required and throws when missing; the other columns fall back to null
        // or 0.
        item.setCellId(cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseHelper.ID)));
        item.setTitle(getString(cursor, DatabaseHelper.TITLE));
        item.setAppName(getString(cursor, DatabaseHelper.APP_NAME));
        item.setSubtitle(getString(cursor, DatabaseHelper.SUBTITLE));
        item.setSummary(getString(cursor, DatabaseHelper.SUMMARY));
        item.setIntentUri(getString(cursor, DatabaseHelper.INTENT));
        item.setCellX(getInt(cursor, DatabaseHelper.CELL_X));
        item.setCellY(getInt(cursor, DatabaseHelper.CELL_Y));
        item.setSpanX(getInt(cursor, DatabaseHelper.SPAN_X));
        item.setSpanY(getInt(cursor, DatabaseHelper.SPAN_Y));
        item.setCellType(cellType);
        item.setContainer(getInt(cursor, DatabaseHelper.CONTAINER));
        // Any non-zero value counts as visible.
        item.setVisible(getInt(cursor, DatabaseHelper.VISIBLE) != 0);
        item.setWidgetId(getInt(cursor, DatabaseHelper.WIDGET_ID));
        item.setGravity(getInt(cursor, DatabaseHelper.GRAVITY));
        item.setTextColor(getInt(cursor, DatabaseHelper.TEXT_COLOR));
        item.setBackColor(getInt(cursor, DatabaseHelper.BACK_COLOR));
        item.setAlpha(getInt(cursor, DatabaseHelper.ALPHA));
        item.setIconType(getInt(cursor, DatabaseHelper.ICON_TYPE));
        item.setIconRes(getString(cursor, DatabaseHelper.ICON_RES));
        item.setExtraOne(getString(cursor, DatabaseHelper.EXTRA_ONE));
        item.setExtraTwo(getString(cursor, DatabaseHelper.EXTRA_TWO));
        item.setStringRef(getString(cursor, DatabaseHelper.STRING_REF));
        item.setKind(getInt(cursor, DatabaseHelper.KIND));
        item.setLayoutMode(getInt(cursor, DatabaseHelper.LAYOUT_MODE));
        item.setFlags(getInt(cursor, DatabaseHelper.FLAGS));
        item.setExtraData(getString(cursor, DatabaseHelper.EXTRA_DATA));
        return item;
    }

    static ContentValues toValues(CellItem item) {
        // The id is not written: insert gets a new one from the provider, and update names the row
        // in its uri.
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.TITLE, item.getTitle());
        values.put(DatabaseHelper.APP_NAME, item.getAppName());
        values.put(DatabaseHelper.SUBTITLE, item.getSubtitle());
        values.put(DatabaseHelper.SUMMARY, item.getSummary());
        values.put(DatabaseHelper.INTENT, item.getIntentUri());
        values.put(DatabaseHelper.CELL_X, item.getCellX());
        values.put(DatabaseHelper.CELL_Y, item.getCellY());
        values.put(DatabaseHelper.SPAN_X, item.getSpanX());
        values.put(DatabaseHelper.SPAN_Y, item.getSpanY());
        values.put(DatabaseHelper.CELL_TYPE, item.getCellType());
        values.put(DatabaseHelper.CONTAINER, item.getContainer());
        values.put(DatabaseHelper.VISIBLE, item.isVisible() ? 1 : 0);
        values.put(DatabaseHelper.WIDGET_ID, item.getWidgetId());
        values.put(DatabaseHelper.GRAVITY, item.getGravity());
        values.put(DatabaseHelper.TEXT_COLOR, item.getTextColor());
        values.put(DatabaseHelper.BACK_COLOR, item.getBackColor());
        values.put(DatabaseHelper.ALPHA, item.getAlpha());
        values.put(DatabaseHelper.ICON_TYPE, item.getIconType());
        values.put(DatabaseHelper.ICON_RES, item.getIconRes());
        values.put(DatabaseHelper.EXTRA_ONE, item.getExtraOne());
        values.put(DatabaseHelper.EXTRA_TWO, item.getExtraTwo());
        values.put(DatabaseHelper.STRING_REF, item.getStringRef());
        values.put(DatabaseHelper.KIND, item.getKind());
        values.put(DatabaseHelper.LAYOUT_MODE, item.getLayoutMode());
        values.put(DatabaseHelper.FLAGS, item.getFlags());
        values.put(DatabaseHelper.EXTRA_DATA, item.getExtraData());
        return values;
    }

    private static String getString(Cursor cursor, String column) {
        // A missing column gives null here and 0 in getInt, instead of throwing.
        int index = cursor.getColumnIndex(column);
        return index >= 0 ? cursor.getString(index) : null;
    }

    private static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 ? cursor.getInt(index) : 0;
    }
}
