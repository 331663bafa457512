/*
 * Acts as the launcher module's one entry point for other modules. It creates the application
 * part, the plugin and the core once each, on their init calls, and until then
 * getLauncherApplication, getPlugin and getCore return null. Most requests act on the running home
 * screen from WpLauncher.getInstance(), on the shared LauncherModel and its static caches, or on
 * an activity or service started from the caller's context. The objects from getCellManager,
 * getCellStore, getLayoutConfig and getLauncherController are built fresh on each call and read
 * the provider's fields only when used. notifyCellsChanged, reload, the controller and the layout
 * reset all reload through refresh.
 */
package com.lansavik.module.launcher.plugin;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.launcher.LauncherApplication;
import com.lansavik.module.launcher.LauncherModel;
import com.lansavik.module.launcher.LauncherModelProvider;
import com.lansavik.module.launcher.LauncherPlugin;
import com.lansavik.module.launcher.LauncherUtils;
import com.lansavik.module.launcher.SplashActivity;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.module.launcher.app.HdIconActivity;
import com.lansavik.module.launcher.service.WorkService;
import com.lansavik.module.launcher.view.CellViewFactory;
import com.lansavik.module.launcher.widget.WidgetManagerActivity;
import com.lansavik.modules.launcher.LauncherBridge;
import com.lansavik.modules.launcher.LauncherCore;
import com.lansavik.modules.launcher.TimeTicker;
import com.lansavik.modules.launcher.control.LauncherController;
import com.lansavik.modules.launcher.exception.LauncherException;
import com.lansavik.modules.launcher.layout.LauncherLayoutConfig;
import com.lansavik.modules.launcher.model.AppInfo;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.launcher.startup.StartupTask;
import com.lansavik.modules.launcher.EventNotifier;

import java.util.ArrayList;
import java.util.List;

/**
 * The "launcher" module as registered by ModuleLauncherRegister: it makes the launcher
 * application part, the plugin and the core on demand and answers other modules' requests about
 * the home screen.
 */
public class LauncherProvider implements LauncherBridge, PluginBridge, LauncherModule,
        com.lansavik.modules.launcher.LauncherModule {
    /**
     * Handed out untyped by getLauncherApplication; null until initLauncherApplication has run.
     */
    private LauncherApplication launcherApplication;
    private LauncherPlugin plugin;
    /**
     * Null until initCore runs; while it is null, addWidget returns without adding a cell and
     * getCore returns null.
     */
    private LauncherCoreImpl core;
    /**
     * Built lazily under the provider's lock in getTimeTicker, so every caller shares one instance
     * and one receiver registration.
     */
    private TimeTickerImpl timeTicker;

    @Override
    public void initLauncherApplication(Context context) {
        // Only the first call creates the part; later calls with another context keep the first
        // instance.
        if (launcherApplication == null) {
            launcherApplication = new LauncherApplication(context);
        }
    }

    @Override
    public void initPlugin(Activity activity) {
        // The plugin keeps the activity of the first call; later activities are ignored.
        if (plugin == null) {
            plugin = new LauncherPlugin(activity);
        }
    }

    @Override
    public void initCore(Activity activity) {
        // LauncherCoreImpl keeps the application context of this activity when it has one, so the
        // first activity is not held by the core.
        if (core == null) {
            core = new LauncherCoreImpl(activity);
        }
    }

    /** Once per home screen start: WorkService refreshes the online configuration. */
    @Override
    public StartupTask getStartupTask(final Context context) {
        // Each call returns a new task, and the service starts with the captured context only when
        // execute runs.
        return new StartupTask() {
            @Override
            public void execute() {
                Intent intent = new Intent(context, WorkService.class);
                intent.setAction("com.lansavik.launcher.UPDATE_CONFIG");
                context.startService(intent);
            }
        };
    }

    @Override
    public Object getPlugin() {
        return plugin;
    }

    @Override
    public LauncherCore getCore() {
        return core;
    }

    @Override
    public Object getLauncherApplication() {
        return launcherApplication;
    }

    @Override
    public CellManager getCellManager() {
        // A new manager on each call; it reads core and the current launcher instance when a
        // method runs, not when it is built.
        return new CellManager() {
            @Override
            public void addWidget(AppWidgetProviderInfo info) {
                WpLauncher launcher = WpLauncher.getInstance();
                if (launcher == null || core == null || info == null) {
                    return;
                }
                // The id is taken from the host first and given back when binding is refused, so a
                // refused widget leaves no allocated id behind.
                int widgetId = launcher.getWidgetHost().allocateAppWidgetId();
                AppWidgetManager manager = AppWidgetManager.getInstance(launcher);
                if (!manager.bindAppWidgetIdIfAllowed(widgetId, info.provider)) {
                    launcher.getWidgetHost().deleteAppWidgetId(widgetId);
                    return;
                }
                CellItem item = new CellItem();
                item.setWidgetId(widgetId);
                item.setSummary(info.provider.getPackageName());
                // The provider component is kept as its flattened string, which
                // ComponentName.unflattenFromString can turn back into the component.
                item.setExtraOne(info.provider.flattenToString());
                // Spans round the minimum size up to whole cells: with a block of 100 and minWidth
                // 250, (250 + 99) / 100 = 3 columns, capped at the grid's column count; minHeight
                // 90 gives 1 row. Math.max(1, ...) keeps a zero block width from dividing by zero.
                int block = Math.max(1, launcher.getCellLayout().getCellBlockWidth());
                item.setSpanX(Math.max(1, Math.min(launcher.getCellLayout().getCellColumns(),
                        (info.minWidth + block - 1) / block)));
                item.setSpanY(Math.max(1, (info.minHeight + block - 1) / block));
                // addCell keeps these spans since both are at least 1, makes the cell opaque when
                // its alpha is 0 and places it at the first free place of the grid.
                core.addCell(CellViewFactory.TYPE_WIDGET, info.label, item);
            }

            @Override
            public long addShortcut(ResolveInfo info) {
                WpLauncher launcher = WpLauncher.getInstance();
                // -1 means no shortcut creator could be started.
                if (launcher == null || info == null || info.activityInfo == null) {
                    return -1;
                }
                // The creator answers the launcher, whose core stores the intent it returns.
                launcher.startActivityForResult(new Intent(Intent.ACTION_CREATE_SHORTCUT).setClassName(
                        info.activityInfo.packageName, info.activityInfo.name),
                        LauncherCoreImpl.REQUEST_CREATE_SHORTCUT);
                // 0 only reports that the creator was started; the cell is made later, if at all,
                // when its result reaches LauncherCoreImpl.handleActivityResult.
                return 0;
            }
        };
    }

    @Override
    public CellStore getCellStore() {
        // updateItem silently drops the change when the item is null or no model exists.
        return new CellStore() {
            @Override
            public void updateItem(CellItem item) {
                LauncherModel model = LauncherModelProvider.getInstance().getModel();
                if (model != null && item != null) {
                    model.updateItem(item);
                }
            }
        };
    }

    @Override
    public List<CellItem> loadCellItems() throws LauncherException {
        // Without a model the cache is not read; callers get an exception instead of an empty
        // list.
        if (LauncherModelProvider.getInstance().getModel() == null) {
            throw new LauncherException("the home screen has not loaded its cells");
        }
        // The copy is taken under the list's lock; later changes to the cached list do not reach
        // it, but the CellItem objects themselves are shared, not copied.
        synchronized (LauncherModel.cachedCells) {
            return new ArrayList<CellItem>(LauncherModel.cachedCells);
        }
    }

    @Override
    public void notifyCellsChanged(Context context) {
        refresh(context);
    }

    @Override
    public List<AppInfo> getAppList() {
        // Unlike loadCellItems there is no model check, so this returns whatever the cache holds,
        // possibly an empty list.
        synchronized (LauncherModel.cachedApps) {
            return new ArrayList<AppInfo>(LauncherModel.cachedApps);
        }
    }

    @Override
    public int getCurrentPage() {
        WpLauncher launcher = WpLauncher.getInstance();
        // Without a launcher or workspace the answer is 0, the same as the first page.
        return launcher != null && launcher.getWorkspace() != null
                ? launcher.getWorkspace().getCurrentScreen() : 0;
    }

    /** The workspace does not move the wallpaper with its pages. */
    @Override
    public int getWallpaperOffsetMode() {
        return 0;
    }

    @Override
    public EventNotifier getEventNotifier() {
        // Looked up again on each call rather than kept in a field.
        return ServiceLocator.getModule("eventNotify", EventNotifier.class);
    }

    @Override
    public synchronized TimeTicker getTimeTicker() {
        // Built with LauncherApplication's context, not a caller's, so the registration is not
        // tied to one activity.
        if (timeTicker == null) {
            timeTicker = new TimeTickerImpl(LauncherApplication.getAppContext());
        }
        return timeTicker;
    }

    /** Puts the default workspace back in place of the current cells. */
    @Override
    public LauncherLayoutConfig getLayoutConfig(final Context context) {
        return new LauncherLayoutConfig() {
            @Override
            public void apply() {
                // Emptied and marked as new, the table is filled from the default workspace on
                // the next load.
                context.getContentResolver().delete(
                        com.lansavik.module.launcher.db.LauncherProvider.CONTENT_URI, null, null);
                context.getSharedPreferences(LauncherUtils.getPrefsName(), Context.MODE_PRIVATE)
                        .edit().putBoolean("EMPTY_DATABASE_CREATED", true).apply();
                // With a home screen running, refresh starts that next load at once; otherwise the
                // reset takes effect when the launcher next loads.
                refresh(context);
            }
        };
    }

    @Override
    public LauncherController getLauncherController(final Context context) {
        return new LauncherController() {
            @Override
            public void refresh() {
                // LauncherProvider.this is needed: a plain refresh(context) here would name the
                // provider's method, but refresh() alone would call this anonymous method again.
                LauncherProvider.this.refresh(context);
            }
        };
    }

    /** Hands the command to the home screen, as if it had been sent to it. */
    @Override
    public void sendCommand(Intent command) {
        WpLauncher launcher = WpLauncher.getInstance();
        if (launcher != null && command != null) {
            // Without a running launcher the command is dropped, not queued.
            launcher.handleIntent(command);
        }
    }

    @Override
    public void launch(Context context) {
        Intent intent = new Intent(context, WpLauncher.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK lets the start work from a context that is not an activity, such as a service
        // or the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Reloads the home screen's pages, cells and apps (on its thread). */
    @Override
    public void refresh(Context context) {
        // The context argument is not used; nothing happens when no launcher instance exists.
        final WpLauncher launcher = WpLauncher.getInstance();
        if (launcher != null) {
            // reloadLauncher works on views, so it is posted to the UI thread; called from that
            // thread, runOnUiThread runs it at once.
            launcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    launcher.reloadLauncher();
                }
            });
        }
    }

    /** What the language and hidden-app screens call after a change: the home screen reloads. */
    @Override
    public void reload(Context context) {
        refresh(context);
    }

    @Override
    public void restartLauncher(Context context) {
        WpLauncher launcher = WpLauncher.getInstance();
        if (launcher != null) {
            // The running instance is finished before the new start is requested; without a
            // running launcher this is just launch.
            launcher.finish();
        }
        launch(context);
    }

    @Override
    public void showTaskManager(Context context) {
        // Opens the system's list of installed applications.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Nothing matched the request: the home screen is brought up instead. */
    @Override
    public void tryLuck(Context context) {
        launch(context);
    }

    @Override
    public void openCellManager(Context context) {
        Intent intent = new Intent(context, WidgetManagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void openHdIconSetting(Context context) {
        Intent intent = new Intent(context, HdIconActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The permission checklist of the entry screen. */
    @Override
    public void openPermissionSettings(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("param_from_setting", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Tells its listeners each minute (ACTION_TIME_TICK) and on time or zone changes. */
    private static class TimeTickerImpl extends BroadcastReceiver implements TimeTicker {
        /**
         * Holds each non-null listener at most once; it is read and changed only while holding
         * this object's lock.
         */
        private final List<Listener> listeners = new ArrayList<Listener>();
        private final Context context;
        /**
         * True while the receiver is registered, so register and unregister each run once per
         * cycle.
         */
        private boolean registered;

        TimeTickerImpl(Context context) {
            this.context = context;
        }

        @Override
        public synchronized void addListener(Listener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
            // Registration follows the first call with a context, even when the listener given was
            // null or already present.
            if (!registered && context != null) {
                IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
                filter.addAction(Intent.ACTION_TIME_CHANGED);
                filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
                context.registerReceiver(this, filter);
                registered = true;
            }
        }

        @Override
        public synchronized void removeListener(Listener listener) {
            listeners.remove(listener);
            // Emptying the list unregisters the receiver, and a later addListener registers it
            // again.
            if (listeners.isEmpty() && registered) {
                // registered is only set when context was non-null, so the context here is never
                // null.
                context.unregisterReceiver(this);
                registered = false;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            List<Listener> copy;
            // Listeners are copied under the lock and called outside it, so one may add or remove
            // listeners inside onTimeChanged without changing the list being iterated.
            synchronized (this) {
                copy = new ArrayList<Listener>(listeners);
            }
            for (Listener listener : copy) {
                // All three actions reach listeners alike, through the same onTimeChanged call.
                listener.onTimeChanged();
            }
        }
    }
}
