/*
 * Runs the home-screen activity. It keeps a single live instance and wires the cell grid,
 * workspace, drag layer, apps panel and flow panel to a shared LauncherModel. The model's
 * callbacks are turned into CellViews that are added to the grid. onCreate builds everything in a
 * fixed order: widget host, drag layer, model binding, pages, service, listeners, apps panel, then
 * helpers and the plugin. Most later methods assume those fields are already set. Taps, long
 * presses and blank-area taps drive placement, edit mode and folder closing, while Back, Menu and
 * new MAIN intents move between screen 0 (the cell grid) and screen 1 (the apps panel).
 */
package com.lansavik.module.launcher;

import android.app.KeyguardManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.baseui.adapter.ItemAdapter;
import com.lansavik.baseui.adapter.ViewHolder;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.rx.ResultSubscriber;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.theme.DividerStyle;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.baseui.view.wp8.WpEditText;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.modules.search.SearchModule;
import com.lansavik.general.utils.BusProvider;
import com.lansavik.general.utils.Device;
import com.lansavik.general.utils.DeviceMenu;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.module.launcher.app.AppsPanel;
import com.lansavik.module.launcher.app.BaseMenu;
import com.lansavik.module.launcher.placement.CellPlacementException;
import com.lansavik.module.launcher.placement.CellPlacer;
import com.lansavik.module.launcher.celledit.CellEditActivity;
import com.lansavik.module.launcher.flow.FlowPanelController;
import com.lansavik.module.launcher.feature.FeatureChecker;
import com.lansavik.module.launcher.plugin.PluginBridge;
import com.lansavik.module.launcher.service.LauncherService;
import com.lansavik.module.launcher.view.CellLayout;
import com.lansavik.module.launcher.view.CellViewFactory;
import com.lansavik.module.launcher.view.DragController;
import com.lansavik.module.launcher.view.DragLayer;
import com.lansavik.module.launcher.view.Workspace;
import com.lansavik.module.launcher.view.cell.CellView;
import com.lansavik.module.launcher.view.cell.ErrorCellView;
import com.lansavik.module.launcher.view.cell.FolderAddClickListener;
import com.lansavik.module.launcher.view.cell.FolderCellView;
import com.lansavik.module.launcher.view.cell.FolderDividerView;
import com.lansavik.module.launcher.view.cell.WidgetCellView;
import com.lansavik.module.launcher.view.menu.AddMenuItem;
import com.lansavik.module.launcher.view.menu.OnMenuItemClickListener;
import com.lansavik.module.launcher.widget.WidgetManagerActivity;
import com.lansavik.modules.applist.AppListModule;
import com.lansavik.modules.configure.ConfigService;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.modules.configure.StatusConfig;
import com.lansavik.modules.configure.event.AppListChangeEvent;
import com.lansavik.modules.configure.event.ConfigChangedEvent;
import com.lansavik.modules.configure.event.SearchChangeEvent;
import com.lansavik.modules.configure.event.UnlockScreenEvent;
import com.lansavik.modules.launcher.EventNotifier;
import com.lansavik.modules.notify.settings.SettingsNotifier;
import com.lansavik.modules.lock.LockManager;
import com.lansavik.modules.lock.LockSession;
import com.lansavik.modules.launcher.LauncherBridge;
import com.lansavik.modules.launcher.LauncherCore;
import com.lansavik.modules.launcher.model.AppInfo;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.launcher.model.FolderItem;
import com.lansavik.modules.launcher.startup.StartupTask;
import com.lansavik.modules.lockscreen.LockScreenModule;
import com.lansavik.modules.statusbar.StatusBarModule;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * 桌面主Activity
 */
public class WpLauncher extends BaseWpActivity implements LauncherModel.ModelCallbacks,
        CellEditListener, FolderAddClickListener {

    /**
     * Set in isSupported and cleared in onDestroy only while it still points at this object, so
     * destroying an older activity never clears a newer one.
     */
    private static WpLauncher instance;
    public static WpLauncher getInstance() {
        return instance;
    }

    /**
     * Called with this activity; it finishes any previous instance, turns the Wp layout off and
     * sets up the launcher plugin and core before the base check runs, so launcherModule and
     * launcherActions are filled in early.
     */
    @Override
    protected boolean isSupported() {
        // Only a different activity object triggers the swap; calling again on the same instance
        // leaves everything as it is.
        if (instance != this) {
            if (instance != null) {
                instance.finish();
            }
            instance = this;
        }
        setWpLayoutEnabled(false);
        initLauncherPlugin();
        return super.isSupported();
    }

    /**
     * Runs in order: startup task, plugin, core, then binds the core to this activity. When no
     * "launcher" module is registered, nothing is set and launcherActions stays null, so
     * onActivityResult falls through to the apps panel and the local request codes.
     */
    private void initLauncherPlugin() {
        launcherModule = ServiceLocator.getModule("launcher", LauncherBridge.class);
        if (launcherModule != null) {
            StartupTask startupTask = launcherModule.getStartupTask(this);
            if (startupTask != null) {
                startupTask.execute();
            }

            // The plugin is created only when missing and only through PluginBridge; any other
            // LauncherBridge implementation leaves it null here.
            if (launcherModule.getPlugin() == null) {
                if (launcherModule instanceof PluginBridge) {
                    ((PluginBridge) launcherModule).initPlugin(this);
                }
            }

            LauncherCore core = launcherModule.getCore();
            // The core is created lazily the same way and then read back, because initCore stores
            // it inside the module rather than returning it.
            if (core == null) {
                if (launcherModule instanceof PluginBridge) {
                    ((PluginBridge) launcherModule).initCore(this);
                }
                core = launcherModule.getCore();
            }

            // The core becomes launcherActions only when it implements LauncherActions;
            // bindLauncher hands it this activity so it can reach the grid and model.
            if (core instanceof LauncherActions) {
                ((LauncherActions) core).bindLauncher(this);
                launcherActions = (LauncherActions) core;
            }

        }
    }

    /** The search key on the home screen opens the search module's screen. */
    @Override
    public boolean onSearchRequested() {
        // Returns true only when a search module is registered, which tells the framework the
        // request was handled.
        SearchModule search = ServiceLocator.getModule("search", SearchModule.class);
        if (search != null)
            search.openSearch(this);
        return search != null;
    }

    /**
     * Inflates the layout and looks up the workspace, drag layer and cell grid. setupDragLayer and
     * refreshWorkspace in onCreate depend on these three views being found here first.
     */
    @Override
    protected void setupViews() {
        setContentView(R.layout.layout_launcher);
        new DeviceMenu().showMenuKey(this);

        // Cleared on every setup so a lock warning can be shown again on this activity.
        lockDialogShowing = false;
        workspace = (Workspace) findView(R.id.workspace);
        dragLayer = (DragLayer) findView(R.id.drag_layer);
        cellLayout = (CellLayout) findView(R.id.cell_layout);

        // Any screen change hides the flow panel. Moving to screen 0 tells the apps panel it is
        // hidden, and moving to screen 1 records a stats event.
        workspace.setOnWorkspaceChagnedListener(new Workspace.OnScreenChangedListener() {
            @Override
            public void onScreenChanged(int screenIndex) {
                if (flowPanelController != null) {
                    flowPanelController.hide();
                }
                if (screenIndex == 0) {
                    getAppsPanel().onHidden();
                } else if (screenIndex == 1) {
                    StatsTracker.getInstance().onAppsScreenShown();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatsTracker.getInstance().onLauncherCreate();
        Logger.timing().start();
        ServiceLocator.inject(this, WpLauncher.class);

        // The widget manager and host are used together in onCellItemsBound and onWidgetItemBound
        // to bind widget cells. 18901 is the host id passed to AppWidgetHost.
        appWidgetManager = AppWidgetManager.getInstance(this);
        appWidgetHost = new AppWidgetHost(this, 18901);
        // The host must be listening to receive widget updates; onDestroy stops it.
        appWidgetHost.startListening();

        // Both helpers are prepared before the views and models are wired and are started only
        // after the grid and screen helper are ready.
        LifecycleHelper.get(this).prepare();
        SystemUiHelper.get(this).prepare();

        setupDragLayer();
        FrameLayout flowPanel = (FrameLayout) findView(R.id.flow_panel);
        flowPanelController = new FlowPanelController(this, flowPanel, workspace);
        cellPlacer = new CellPlacer(this);

        // bind registers this activity as the model's callbacks. cellIds is the model's screen id
        // table, which hasScreen reads and onModelReset clears.
        model = LauncherModelProvider.getInstance().bind(this);
        cellIds = model.getScreenIds();
        cellViewChangedListener = new CellViewChangedListener(model);
        pageHelper = new PageHelper(this);
        refreshWorkspace();
        // The column count is taken from the grid after the pages are refreshed, so the model lays
        // out cells to the real width.
        model.setCellColumns(cellLayout.getCellColumns());

        service = new LauncherService(this);
        service.init();
        service.setCellPlacer(cellPlacer);
        // bindListeners asks the model to load cells and apps before the apps panel is created on
        // the next line, which is why the app callbacks check appsPanel for null.
        bindListeners();
        initAppsPanel();

        cellLayout.setOnCellViewChangedListener(cellViewChangedListener);
        cellLayout.setBackgroundAlphaColor(ColorUtils.getInstance().getBackgroundAlphaColor());
        cellLayout.setFolderAddClickListener(this);

        screenHelper = new ScreenHelper(this);
        screenHelper.start();

        LifecycleHelper.get(this).start();
        SystemUiHelper.get(this).start();

        // The plugin was set up in initLauncherPlugin. It is started only if one was created.
        LauncherPlugin plugin = (LauncherPlugin) launcherModule.getPlugin();
        if (null != plugin) {
            plugin.start();
        }

        // The device lock counts as secure only on API 23 or newer, where
        // KeyguardManager.isDeviceSecure exists. On older systems hasPattern stays false and the
        // built-in lock screen always starts.
        boolean hasPattern = false;
        KeyguardManager keyguardManager = Build.VERSION.SDK_INT >= 23 ?
        (KeyguardManager) getSystemService(KEYGUARD_SERVICE) : null;
        hasPattern = null != keyguardManager ? keyguardManager.isDeviceSecure() : hasPattern;
        if (!hasPattern) {
            LockScreenModule lockScreenModule = ServiceLocator.getModule("lockscreen",
                    LockScreenModule.class);
            lockScreenModule.startLockScreen(this);
        }

        // The default-launcher prompt appears only when logging is off and this app is not the
        // default home app. "Next" calls skipDefaultLauncher and the positive button asks the
        // configure module to make it the default.
        if (configModule != null) {
            if (!Logger.isEnabled()) {
                boolean isDefLauncher = configModule.isDefaultLauncher(this);
                if (!isDefLauncher) {
                    boolean isFullScreen = deviceModule.isFullScreen();
                    new WpDialog.WpDialogBuilder(this).setFullScreen(isFullScreen)
                            .setTitle(R.string.global_dialog_title)
                            .setMessage(R.string.launcher_set_default)
                            .setNegativeButton(R.string.global_next, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    service.skipDefaultLauncher();
                                }
                            }).setPositiveButton(R.string.launcher_set_default_right_now,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    configModule.setDefaultLauncher(WpLauncher.this);
                                }
                            }).show();
                }
            }
        }

        // Applies a "screenIndex" extra from the launching intent, the same extra that onNewIntent
        // honours.
        handleScreenIndexExtra();
        // Enables the @Subscribe handlers below; onDestroy unregisters them.
        BusProvider.register(this);

        FeatureChecker.get(this).check();

        // Created last; onResume calls its update on every resume.
        menuHelper = new MenuHelper(this);
    }

    @Override
    protected boolean shouldFitSystemWindows() {
        // The window does not pad itself for system bars. updateSystemBars instead passes the bar
        // heights to the grid, apps panel and flow panel as offsets.
        return false;
    }

    public void handleIntent(Intent intent) {
        service.handleIntent(intent);
    }

    /**
     * Derives the top and bottom insets from the device settings. With translucent navigation on
     * KitKat or newer and a mode other than "3", the top inset is the status bar height and the
     * bottom is the navigation bar height. In full screen without translucent navigation, the top
     * inset is the status bar height and the bottom is 0. Otherwise both are 0. In mode "3" with
     * translucent navigation, only the bottom inset is kept.
     */
    private void updateSystemBars() {
        boolean isFullScreen;
        boolean isNavigation;
        boolean isModeThree;
        int barHeight = 0;
        int topHeight = 0;
        int navBarHeight;

        isFullScreen = deviceModule.isFullScreen();
        isNavigation = deviceModule.isTranslucentNavigation();
        isModeThree = TextUtils.equals(deviceModule.getStatusBarMode(), "3");

        // The translucent-navigation setting only counts on KitKat or newer.
        isNavigation = Device.hasKitKatApi() && isNavigation;

        // Only when neither mode "3" nor full screen is on does the window draw behind translucent
        // status and navigation bars; otherwise it goes full screen.
        if (!isModeThree && !isFullScreen) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (isNavigation) {
            barHeight = LocalDisplay.obtainBarHeight();
            navBarHeight = LocalDisplay.obtainNavigationBarHeight();
        } else if (isFullScreen) {
            barHeight = LocalDisplay.obtainBarHeight();
            navBarHeight = 0;
        } else {
            barHeight = 0;
            navBarHeight = 0;
        }

        // mode "3" keeps no room for the status bar
        if (!isModeThree) {
            topHeight = barHeight;
        }

        // The grid gets the insets first. The apps panel and flow panel are updated only if they
        // already exist, because this also runs from onPostResume.
        getCellLayout().setExtraOffsets(topHeight, navBarHeight);
        if (appsPanel != null) {
            appsPanel.setSystemBarInsets(topHeight, navBarHeight);
        }

        if (flowPanelController != null) {
            flowPanelController.setNavigationBarHeight(navBarHeight);
        }
    }

    /**
     * -1 means no index was given, so a missing or invalid extra leaves the current screen
     * unchanged. A valid index moves there with animation.
     */
    private void handleScreenIndexExtra() {
        Intent intent = getIntent();
        if (intent.hasExtra("screenIndex")) {
            int screenIndex = intent.getIntExtra("screenIndex", -1);
            if (screenIndex != -1) {
                workspace.setCurrentScreen(screenIndex, true);
            }
        }
    }

    /**
     * Handles a MAIN intent, which is what reaches the launcher when it is opened again while
     * already running.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            // True when the intent lacks FLAG_ACTIVITY_BROUGHT_TO_FRONT.
            final boolean notBroughtToFront =
                    (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                            != Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT;
            if (workspace != null) {
                int screenIndex = -1;
                if (intent.hasExtra("screenIndex")) {
                    screenIndex = intent.getIntExtra("screenIndex", -1);
                }
                // Edit mode is only exited here; the screen does not move in that branch.
                if (isCellEditMode()) {
                    exitCellEditMode();
                } else {
                    if (screenIndex != -1) {
                        workspace.setCurrentScreen(screenIndex, true);
                    } else if (workspace.getCurrentScreen() == 0) {
                        goHomeScreen();
                    }
                }
                // For example, a home press on screen 1 with no extra, while the apps panel is not
                // keeping its screen, hides the flow panel and returns to screen 0.
                if (notBroughtToFront) {
                    if (flowPanelController != null) {
                        flowPanelController.hide();
                    }
                    if ((appsPanel == null || !appsPanel.isKeepingScreen()) && screenIndex == -1) {
                        workspace.setCurrentScreen(0, true);
                    }
                }
            }
        }
    }

    /**
     * The bar insets are recomputed on each resume from the configure module's current values.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (Logger.isEnabled()) {
            Logger.timing().mark();
        }
        updateSystemBars();
        // The status bar module learns the launcher is visible 400 ms after resume, while onPause
        // reports it hidden at once.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (statusBarModule != null) {
                    statusBarModule.setLauncherVisible(WpLauncher.this, true);
                }
            }
        }, 400);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(Logger.isEnabled()) {
            Logger.timing().info(" = ");
        }
        // Lets the service react to each start, not only to creation.
        service.onLauncherStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Logger.isEnabled()) {
            Logger.timing().mark();
        }
        if (statusBarModule != null) {
            statusBarModule.setLauncherVisible(this, false);
        }
        // Pauses the grid; onResume resumes it.
        pauseCellLayout();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Logger.isEnabled()) {
            Logger.timing().mark();
        }
        // Cancels a pending long press so it cannot fire after the launcher leaves the screen.
        cellLayout.cancelLongPress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Logger.isEnabled()) {
            Logger.get().info("L onDestory");
        }
        // Clears the static reference only if it still points here.
        if (instance == this) {
            instance = null;
        }

        // A failure while stopping the widget host is only printed, so the remaining teardown
        // still runs.
        try {
            appWidgetHost.stopListening();
        } catch (Exception e) {
            e.printStackTrace();
        }
        appWidgetHost = null;
        // The teardown mirrors onCreate: the screen helper and both helpers stop, then the service
        // and apps panel are released and the bus handlers are removed.
        screenHelper.stop();
        LifecycleHelper.get(this).stop();
        SystemUiHelper.get(this).stop();
        if (service != null) {
            service.release();
        }
        if (appsPanel != null) {
            appsPanel.release();
        }
        BusProvider.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Logger.isEnabled()) {
            Logger.timing().mark();
        }
        // Clears any long press left from before the pause, gives the workspace focus for key
        // events and resumes the grid.
        cellLayout.cancelLongPress();
        workspace.requestFocus();
        resumeCellLayout();
        // Registers this activity through the base class with the values 1189 and 1.
        registerActivity(1189, 1);
        menuHelper.update();
    }

    /**
     * The drag controller and drag layer are linked both ways, and the controller works on the
     * same cell grid that the click listeners use.
     */
    private void setupDragLayer() {
        // dividerSlipListener calls flowPanelController, which is created right after this call in
        // onCreate, before any slip can arrive.
        workspace.setOnDividerSlipListener(dividerSlipListener);
        dragController = new DragController(hostActivity);
        dragController.setCellLayout(cellLayout);
        dragController.setDragLayer(dragLayer);

        dragLayer.setDragController(dragController);
    }

    /**
     * Results are offered first to launcherActions and then to the apps panel. Only when both
     * decline are the app-picker codes handled here. 2487 comes from onAddClick and 2488
     * from the add menu's app list item.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (launcherActions == null || !launcherActions.handleActivityResult(requestCode, resultCode, data)) {
            if(!appsPanel.handleActivityResult(requestCode, resultCode, data)) {
                // Request 2487 is a folder add. folderId is the open folder's cell id, or -1 when
                // no folder is open.
                if (requestCode == 2487 && resultCode == RESULT_OK) {
                    FolderCellView folderCellView = cellLayout.getOpenedFolder();
                    int folderId = -1;
                    if (folderCellView != null) {
                        FolderItem folderItem = (FolderItem) folderCellView.getCellItem();
                        folderId = folderItem.getCellId();
                    }
                    // A multiple pick goes through the shared AppBatchAdder; onCellItemUpdated
                    // calls process() again after each in-folder addition. A single pick goes
                    // straight to the core.
                    if (data.hasExtra("selectAppResultSet")) {
                        ArrayList<AppInfo.FastAppInfo> resultSet = data
                                .getParcelableArrayListExtra(
                                        "selectAppResultSet");
                        AppBatchAdder batchAdder = AppBatchAdder.getInstance();
                        batchAdder.setApps(resultSet);
                        batchAdder.setFolderId(folderId);
                        batchAdder.process();
                    } else {
                        AppInfo.FastAppInfo appInfo = data
                                .getParcelableExtra("selectAppRESULT");
                        addFastApp(appInfo, folderId);
                    }
                } else if (requestCode == 2488 && resultCode == RESULT_OK) {
                    // Request 2488 adds shortcuts to the grid with folder id -1.
                    if (data.hasExtra("selectAppResultSet")) {
                        ArrayList<AppInfo.FastAppInfo> resultSet = data
                                .getParcelableArrayListExtra(
                                        "selectAppResultSet");
                        // Each picked app is paired with a 200 ms interval tick, so shortcuts
                        // start at most one per 200 ms. concatMap runs them in order, each waiting
                        // for the previous one to finish. With three apps, they start at about
                        // 200, 400 and 600 ms or later.
                        Observable.interval(200, TimeUnit.MILLISECONDS)
                                .zipWith(resultSet, new Func2<Long, AppInfo.FastAppInfo, AppInfo.FastAppInfo>() {
                                    @Override
                                    public AppInfo.FastAppInfo call(Long tick, AppInfo.FastAppInfo fastAppInfo) {
                                        return fastAppInfo;
                                    }
                                })
                                .concatMap(new Func1<AppInfo.FastAppInfo, Observable<Boolean>>() {
                                    @Override
                                    public Observable<Boolean> call(AppInfo.FastAppInfo fastAppInfo) {
                                        return addShortcut(fastAppInfo);
                                    }

                                    public Observable<Boolean> addShortcut(AppInfo.FastAppInfo info) {
                                        return launcherActions.addShortcut(info.packageName, info.className,
                                                info.intentUri, -1);
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ResultSubscriber<Boolean>() {
                                    @Override
                                    public void onCompleted() {
                                        // The success toast is shown once, after all shortcuts
                                        // finish, with an empty name because several apps were
                                        // added.
                                        showToast(getString(R.string.launcher_add_app_success,
                                                ""));
                                    }
                                });
                    } else {
                        // The single-app path shows the toast with that app's title for each
                        // result the add emits.
                        final AppInfo.FastAppInfo appInfo = data
                                .getParcelableExtra("selectAppRESULT");
                        launcherActions.addShortcut(appInfo.packageName,
                                appInfo.className, appInfo.intentUri,
                                -1)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ResultSubscriber() {
                                    @Override
                                    public void onNext(Object o) {
                                        showAddSuccess((Boolean) o);
                                    }

                                    public void showAddSuccess(Boolean added) {
                                        showToast(getString(R.string.launcher_add_app_success,
                                                appInfo.title));
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * Ignores a null pick and does nothing when the core is missing. folderId -1 means the app is
     * not added to a folder.
     */
    private void addFastApp(AppInfo.FastAppInfo fastAppInfo, int folderId) {
        if (fastAppInfo != null) {
            String packageName = fastAppInfo.packageName;
            if (launcherModule != null && launcherModule.getCore() != null) {
                launcherModule.getCore().addApp(packageName, fastAppInfo.className, fastAppInfo.intentUri, folderId);
            }
        }
    }

    public AppWidgetHost getWidgetHost() {
        return appWidgetHost;
    }

    /**
     * Releases any previous panel before making a new one, so only one panel stays attached to the
     * apps root view.
     */
    private void initAppsPanel() {
        if (appsPanel != null) {
            appsPanel.release();
            appsPanel = null;
        }
        appsPanel = new AppsPanel(this);
        appsPanel.attach((ViewGroup) findView(R.id.launcher_screen_apps_root));
    }

    public AppsPanel getAppsPanel() {
        return appsPanel;
    }

    public LauncherModel getModel() {
        return model;
    }

    /**
     * Does nothing without a grid. Otherwise it asks the model to load cells and apps, whose
     * results arrive through the ModelCallbacks methods, and then attaches the three grid
     * listeners.
     */
    private void bindListeners() {
        if (cellLayout != null) {
            model.loadCells(true, false);
            model.loadApps(true);

            cellLayout.setOnItemClickListener(itemClickListener);
            cellLayout.setOnItemLongClickListener(itemLongClickListener);
            cellLayout.setOnBlankAreaClickListener(blankAreaClickListener);
        }
    }

    public CellLayout getCellLayout() {
        return cellLayout;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void resumeCellLayout() {
        cellLayout.onResume();
    }

    public void pauseCellLayout() {
        cellLayout.onPause();
    }

    /**
     * Back is always consumed, so the launcher never finishes on Back. Steps in order: leave edit
     * mode, or hide the flow panel (which stops here if it hid something), or on screen 0 close an
     * open folder or else scroll home. After that, screen 1 without an overlay returns to screen
     * 0. The search key opens search. Repeated Back events go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isCellEditMode()) {
                exitCellEditMode();
            } else if (flowPanelController.hide()) {
                return result;
            } else if (workspace.getCurrentScreen() == 0 && !tryCloseFolder()) {
                goHomeScreen();
            }
            if (!appsPanel.isOverlayShowing() && workspace.getCurrentScreen() == 1) {
                workspace.setCurrentScreen(0, true);
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The Menu key first hides the soft keyboard and leaves edit mode, then opens the flow
            // panel's menu for the current screen.
            hideSoftInput(getWindow().peekDecorView());
            if (isCellEditMode()) {
                exitCellEditMode();
            }
            onMenuPressedOnScreen();
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            onSearchRequested();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * The menu is cached but rebuilt when the theme id differs from the one recorded when the menu
     * was built. Items with a null intent (app list and folder) are handled by their icon in
     * onMenuItemClick.
     */
    public void showAddMenu() {
        int themeId = ColorUtils.getInstance().getThemeId();
        if (addCellMenu != null && themeId != addCellMenu.themeId) {
            addCellMenu = null;
        }
        if (addCellMenu == null) {
            addCellMenu = new AddCellMenu(this);
            addCellMenu.setHeader(R.string.launcher_menu_add_cell)
                    .addItem(R.string.title_add_normal_cell, R.drawable.ic_cell_custom,
                            WidgetManagerActivity.createIntent(this, 0))
                    .addItem(R.string.launcher_app_list,
                            R.drawable.ic_cell_app, null)
                    .addItem(R.string.configure_shortcut, R.drawable.ic_cell_shortcut,
                            WidgetManagerActivity.createIntent(this, 2))
                    .addItem(R.string.configure_widget,
                            R.drawable.ic_cell_system_widget,
                            WidgetManagerActivity.createIntent(this, 1))
                    .addItem(R.string.launcher_cell_folder, R.drawable.ic_cell_folder, null);
        }
        // Anchored top-start at a quarter of the screen height. For example, on a 1920-pixel-tall
        // screen it appears 480 pixels from the top.
        addCellMenu.showMenu(cellLayout, Gravity.TOP | Gravity.START, 0,
                LocalDisplay.getScreenHeight() / 4);
    }

    /**
     * Returns false when there is no grid or when closeFolder reports nothing was closed.
     * onKeyDown then scrolls home instead.
     */
    public boolean tryCloseFolder() {
        return cellLayout != null && cellLayout.closeFolder();
    }

    private CellView createCellView(CellItem cellItem) {
        return CellViewFactory.createCellView(this, cellItem);
    }

    /**
     * The view is kept in pendingCellView so the edit screen can read it through
     * getEditingCellView. refreshCell clears it afterwards.
     */
    @Override
    public void startCellEdit(CellView cellView) {
        pendingCellView = cellView;
        Intent intent = new Intent(this, CellEditActivity.class);
        startActivity(intent);
    }

    /**
     * Called after editing. A layout change first relayouts the cell with its own params and
     * rearranges the others around it. The cell then redraws and is saved through the model. If it
     * sits inside a container, the open folder redraws too. Edit mode is always exited.
     */
    public void refreshCell(boolean isCellChanged, boolean isLayoutChanged, CellView cellView) {
        CellItem cellItem;
        pendingCellView = null;
        if (isCellChanged && cellView != null) {
            if (isLayoutChanged) {
                cellLayout.relayoutCell(cellView, cellView.getCellLayoutParams());
                cellLayout.rearrangeCells(cellView);
            }
            cellView.scheduleRefresh();
            cellView.requestLayout();
            cellItem = cellView.getCellItem();
            updateCellItem(cellItem);
            if (cellItem.isInContainer()) {
                FolderCellView folderCellView = cellLayout.getOpenedFolder();
                if (folderCellView != null) {
                    folderCellView.scheduleRefresh();
                }
            }
        }
        if (isCellEditMode()) {
            exitCellEditMode();
        }
    }

    public void updateCellItem(CellItem cellItem) {
        if (cellItem != null) {
            model.updateItem(cellItem);
        }
    }

    public CellView getEditingCellView() {
        return pendingCellView;
    }

    public void disallowTouchIntercept() {
        workspace.requestDisallowInterceptTouchEvent(true);
    }

    /**
     * False before the grid exists, so key and intent handling can call it at any time.
     */
    public boolean isCellEditMode() {
        return cellLayout != null && cellLayout.isEditMode();
    }

    /**
     * Puts both the grid and the drag controller into edit mode and stops the workspace from
     * taking the touch stream, so dragging cells does not page screens.
     */
    public void enterCellEditMode() {
        cellLayout.setCellEditMode(true);
        dragController.enterEditMode();
        disallowTouchIntercept();
        StatsTracker.getInstance().onEnterEditMode();
    }

    /**
     * Leaves edit mode and drops any selected cell in the drag controller.
     */
    public void exitCellEditMode() {
        cellLayout.setCellEditMode(false);
        dragController.clearSelection();
    }

    /**
     * Scrolls the cell grid back to its top rather than changing the workspace screen.
     */
    public void goHomeScreen() {
        cellLayout.smoothScrollToY(0, 0);
    }

    /**
     * Posted so the scroll runs after the pending layout has included any cell just added by the
     * model callbacks.
     */
    public void scrollToLastScreen() {
        cellLayout.post(new Runnable() {
            @Override
            public void run() {
                // Scrolls by the whole content height, which scrollDownBy caps at the end.
                cellLayout.scrollDownBy(cellLayout.getTotalHeight());
            }
        });
    }

    /**
     * Screen 0 gets the home menu. Screen 1 gets the apps menu only when no apps-panel overlay is
     * showing. Other screens get nothing.
     */
    public void onMenuPressedOnScreen() {
        if (workspace.getCurrentScreen() == 0) {
            flowPanelController.onHomeMenu();
        } else if (workspace.getCurrentScreen() == 1) {
            if (!appsPanel.isOverlayShowing()) {
                flowPanelController.onAppsMenu();
            }
        }
    }

    /**
     * Opens the app picker for the folder; its result comes back as request 2487. A null title
     * becomes empty so the formatted picker title never shows "null".
     */
    @Override
    public void onAddClick(View v, CellItem folderItem) {
        if (null != appListModule) {
            String title = folderItem.getDisplayTitle(this);
            if (null == title) {
                title = "";
            }
            appListModule.selectApps(this,
                    getString(R.string.launcher_title_folder_add_app, title),
                    2487);
        }
    }

    /**
     * Same as startCellEdit but sends the BIND_APP extra with the value 1.
     */
    public void startAppBindEdit(CellView selectedView) {
        pendingCellView = selectedView;
        Intent intent = new Intent(this, CellEditActivity.class);
        intent.putExtra("BIND_APP", 1);
        startActivity(intent);
    }

    /**
     * Placement uses tmpRect, which the item click listener fills with the cell's on-screen bounds
     * just before. If placement returns false or throws CellPlacementException, the bind editor
     * opens for that cell.
     */
    private void placeCell(CellView writerView, CellItem cellItem) {
        boolean placed = false;
        try {
            placed = cellPlacer.place(cellItem, writerView, tmpRect);
        } catch (CellPlacementException e) {
            e.printStackTrace();
        }
        if (!placed) {
            startAppBindEdit(writerView);
        }
    }

    /**
     * Shows the system wallpaper behind a transparent window. The workspace is then cleared to let
     * the wallpaper through, or painted with the configured color when wallpaper mode is off.
     */
    public void applyWallpaperBackground() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        workspace.setDrawingCacheEnabled(false);
        if (settingsModule.isWallpaperBackground()) {
            // setBackground exists from API 16; older systems use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                workspace.setBackground(null);
            } else {
                workspace.setBackgroundDrawable(null);
            }
        } else {
            workspace.setBackgroundColor(settingsModule.getBackgroundColor());
        }
        workspace.invalidate();
        if (appsPanel != null) {
            appsPanel.onWallpaperModeChanged();
        }
    }

    @Override
    protected void onCloseAllActivities(int type, int priority) {
        // Only requests with priority 5 or higher finish the launcher.
        if (priority >= 5) {
            finish();
        }
    }

    /**
     * Sends a plain AppListChangeEvent, unlike refreshWorkspace, which sets forceReload on it.
     */
    public void notifyAppListChanged(int screen) {
        if (appsPanel != null) {
            AppListChangeEvent event = new AppListChangeEvent();
            appsPanel.onAppListChanged(event);
        }
    }

    /**
     * Keeps lock warnings from stacking; set by showWarning's result and cleared by the warning's
     * cancel or dismiss callbacks.
     */
    private boolean lockDialogShowing;
    private AppWidgetManager appWidgetManager;
    private AppWidgetHost appWidgetHost;
    private AppsPanel appsPanel;
    private MenuHelper menuHelper;

    /**
     * Renames the open folder from its divider. The text is committed when the dialog is
     * cancelled, and only if it differs from the folder's current title; if no folder is open, the
     * edit is dropped.
     */
    private void showFolderRenameDialog(CellView cellView) {
        final FolderDividerView divider = (FolderDividerView) cellView;
        WpDialog.WpDialogBuilder dlgBuilder = new WpDialog.WpDialogBuilder(hostActivity);
        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        View editView = inflater.inflate(R.layout.item_inc_wpeidter, null, false);
        final WpEditText editText = (WpEditText) ViewFinder.find(editView, R.id.editer);
        String title = divider.getCellItem().getDisplayTitle(this);
        if (title != null) {
            editText.setText(title);
            editText.setSelection(title.length());
        }
        // The keyboard is toggled 300 ms later, after the dialog has been shown.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 300);
        dlgBuilder.setView(editView);

        dlgBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                String editableText = editText.getText().toString();
                FolderCellView folderCellView = cellLayout.getOpenedFolder();
                if (folderCellView != null) {
                    CellItem cellItem = folderCellView.getCellItem();
                    if (!TextUtils.equals(cellItem.getDisplayTitle(hostActivity), editableText)) {
                        cellItem.setTitle(editableText);
                        // The folder cell is saved through refreshCell, then the divider's own
                        // item gets the same title so both show it.
                        refreshCell(true, false, folderCellView);

                        divider.getCellItem().setTitle(editableText);
                        divider.scheduleRefresh();
                    }
                }
            }
        });
        WpDialog dialog = dlgBuilder.create();
        dialog.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Without the settings module, editing defaults to allowed.
     */
    public boolean isEditAllowed() {
        return settingsModule != null ? settingsModule.isCellEditEnabled() : true;
    }

    public void flushModel() {
        model.flush();
    }

    public void reload() {
        reloadLauncher();
    }

    /**
     * Rebuilds everything from the model: resets the grid, refreshes the pages, reapplies the
     * column count and reloads cells and apps, then sends event 6 through the "settings" notifier
     * if one is registered.
     */
    public void reloadLauncher() {
        if (Logger.isEnabled()) {
            Logger.get().info("reloadLauncher");
        }
        cellLayout.resetAllState();
        refreshWorkspace();
        model.setCellColumns(cellLayout.getCellColumns());
        model.loadCells(true, false);
        model.loadApps(false);
        if (eventNotifier != null) {
            SettingsNotifier settingsNotifier = (SettingsNotifier) eventNotifier
                    .getNotifier("settings");
            if (settingsNotifier != null) {
                settingsNotifier.sendEvent(6, 0, null);

            }
        }
    }

    /**
     * These fields are filled by ServiceLocator.inject in onCreate. Three of them share the
     * "configure" module, each seen through a different interface.
     */
    @Bind(value = "configure")
    private ConfigService configModule;
    @Bind(value = "configure")
    private LockConfig settingsModule;
    @Bind(value = "configure")
    private StatusConfig deviceModule;
    @Bind(value = "appList")
    private AppListModule appListModule;
    @Bind(value = "launcher")
    private LauncherBridge launcherModule;
    @Bind(value = "eventNotify")
    private EventNotifier eventNotifier;
    @Bind(value = "StatusBar")
    private StatusBarModule statusBarModule;
    @Bind(value = "lock")
    private LockManager lockModule;


    /**
     * Built on first use by showAddMenu and replaced when the theme changes.
     */
    private AddCellMenu addCellMenu = null;

    /**
     * Stays null when there is no launcher module or its core is not LauncherActions.
     */
    private LauncherActions launcherActions;

    /**
     * Runs after apps load. The app-lock cell is added once; the pending flag is cleared after
     * adding, so later loads skip it.
     */
    public void addLockCellIfNeeded() {
        if (launcherActions != null && configModule.getPreferences().isAppLockCellPending()) {
            String title = getResources().getString(R.string.launcher_cell_applock);
            CellItem item = new CellItem();
            item.setAppName(title.toString());
            item.setSubtitle("com.lansavik.onelocker");
            item.setSummary("applock");
            item.setIconRes("file:///android_asset/icon/ic_app_lock.png");
            launcherActions.addCell(48,
                    title, item);
            configModule.getPreferences().setAppLockCellPending(false);
        }
    }

    /**
     * Shows the lock-password warning after an unlock only when both modules are bound, no warning
     * is already open, the session exists and is neither secure nor set to skip warnings, and the
     * current time is past the stored next-warning time.
     */
    @Subscribe
    public void onUnlockScreen(UnlockScreenEvent event) {
        if (lockModule == null || settingsModule == null) {
            return;
        }
        if (lockDialogShowing) {
            return;
        }
        final LockSession session = lockModule.getSession(getBaseContext());
        if (session == null || session.isSecure() || session.isWarningDisabled()) {
            return;
        }
        long time = settingsModule.getNextLockWarningTime();
        if (System.currentTimeMillis() > time) {
            // Both dialog callbacks clear the flag and schedule the next warning, so closing the
            // dialog either way counts as one shown warning.
            lockDialogShowing = lockModule.showWarning(this,
                    getString(R.string.lockscreen_pwd_warning), new DialogInterface() {
                        @Override
                        public void cancel() {
                            lockDialogShowing = false;
                            updateLockWarning();
                        }

                        @Override
                        public void dismiss() {
                            lockDialogShowing = false;
                            updateLockWarning();
                        }
                    }, true);
        }
    }

    @Subscribe
    public void onAppListChangeEvent(AppListChangeEvent event) {
        if (Logger.isEnabled()) {
            Logger.timing().info("event = " + event);
        }
        // The handlers below forward bus events to the apps panel. They rely on it existing, which
        // holds because the bus is registered after initAppsPanel.
        appsPanel.onAppListChanged(event);
    }

    @Subscribe
    public void onSearchChange(SearchChangeEvent event) {
        appsPanel.onSearchChanged(event);
    }

    @Subscribe
    public void onConfigChanged(ConfigChangedEvent event) {
        appsPanel.onConfigChanged();
    }

    /**
     * Raises the stored warning count and sets the next warning time. Counts 1 to 4 wait 3 days
     * (259,200,000 ms); from the fifth warning on, the wait is 7 days (604,800,000 ms). Both
     * products fit in an int.
     */
    private void updateLockWarning() {
        if (lockModule != null && settingsModule != null) {
            if (lockModule != null) {
                LockSession session = lockModule.getSession(getBaseContext());
                if (session == null) {
                    return;
                }
            }
            int lockCount = settingsModule.getLockWarningCount();
            lockCount = lockCount + 1;
            long time;
            if (lockCount < 5) {
                time = System.currentTimeMillis() + 3 * 24 * 60 * 60 * 1000;
            } else {
                time = System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000;
            }
            settingsModule.setNextLockWarningTime(time);
            settingsModule.setLockWarningCount(lockCount);
        }
    }

    /**
     * Rebuilds the pages and relayouts the workspace. Once the apps panel exists, it also gets a
     * change event with forceReload set so its list is rebuilt too.
     */
    public void refreshWorkspace() {
        if (Logger.isEnabled()) {
            Logger.timing().mark();
        }
        pageHelper.refresh();
        workspace.requestLayout();
        if (appsPanel != null) {
            AppListChangeEvent appListChangeEvent =
                    new AppListChangeEvent();
            appListChangeEvent.setForceReload(true);
            appsPanel.onAppListChanged(appListChangeEvent);
        }
    }

    /**
     * indexOfKey returns a negative value for a missing key, so only screen ids added to the
     * model's table count.
     */
    public boolean hasScreen(int screenId) {
        return cellIds.indexOfKey(screenId) >= 0;
    }

    /**
     * The "add cell" popup. Its themeId is compared by showAddMenu to decide whether to rebuild
     * it.
     */
    private class AddCellMenu extends BaseMenu implements OnMenuItemClickListener {
        private int themeId;

        public AddCellMenu(Context context) {
            super(context);
            setOnMenuItemClickListener(this);
            themeId = ColorUtils.getInstance().getThemeId();
        }

        @Override
        protected View createMenuView(Context context) {
            return LayoutInflater.from(context).inflate(R.layout.menu_add_widget, null);
        }

        @Override
        protected ListView findMenuList(View contentView) {
            ListView lv = super.findMenuList(contentView);
            if (lv != null) {
                // Every add menu gets the shared divider style on its list.
                lv.setDivider(new DividerStyle());
            }
            return lv;
        }

        @Override
        protected ItemAdapter<AddMenuItem> createAdapter(Context context,
                                                         ArrayList<AddMenuItem> items) {
            return new ItemAdapter<AddMenuItem>(context, items,
                    R.layout.item_menu_add_cell) {
                @Override
                public void bindView(int position, ViewHolder holder, AddMenuItem item) {
                    holder.setImageResource(R.id.arrow, R.drawable.ic_arrow);
                    holder.setImageResource(R.id.icon, item.iconRes);
                    holder.setText(R.id.menu_text, item.text);
                    // The folder item hides the arrow, since it adds a cell directly instead of
                    // opening another screen.
                    if (item.iconRes == R.drawable.ic_cell_folder) {
                        holder.findView(R.id.arrow).setVisibility(View.GONE);
                    } else {
                        holder.findView(R.id.arrow).setVisibility(View.VISIBLE);
                    }
                }
            };
        }

        @Override
        public void onMenuItemClick(View itemView, AddMenuItem item, int position) {
            // Items with an intent open the widget manager. The app-list item opens the picker,
            // with results returning as request 2488. The folder item adds a folder cell through
            // launcherActions. The stats switch then records the click by icon.
            if (item.intent != null) {
                WpLauncher.this.startActivity(item.intent);
            } else if (item.iconRes == R.drawable.ic_cell_app) {
                if (appListModule != null) {
                    appListModule.selectApps(WpLauncher.this.hostActivity,
                            WpLauncher.this.getString(R.string.launcher_app_list),
                            2488);
                }
            } else if (item.iconRes == R.drawable.ic_cell_folder) {
                String title = WpLauncher.this.getString(R.string.launcher_cell_folder);
                launcherActions.addCell(
                        3, title, null);
            }
            switch (item.iconRes) {
                case R.drawable.ic_cell_app:
                    StatsTracker.getInstance().onAddCellMenuClick("app_add_title");
                    break;

                case R.drawable.ic_cell_system_widget:
                    StatsTracker.getInstance().onAddCellMenuClick("widget_add_title");
                    break;

                case R.drawable.ic_cell_shortcut:
                    StatsTracker.getInstance().onAddCellMenuClick("shortcut_add_title");
                    break;

                case R.drawable.ic_cell_custom:
                    StatsTracker.getInstance().onAddCellMenuClick("official_add_title");
                    break;

                case R.drawable.ic_cell_folder:
                    StatsTracker.getInstance().onAddCellMenuClick("folder_add_title");
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * If adding the view throws, it is removed and an error cell for the same item takes its
     * place, so one bad cell does not break the rest of the grid.
     */
    private void addCellToLayout(CellView cellView) {
        if(cellView != null) {
            try {
                cellLayout.addView(cellView);
            } catch (Exception exception) {
                exception.printStackTrace();
                cellLayout.removeView(cellView);
                ErrorCellView errorCell = CellViewFactory.createErrorCellView(this, cellView.getCellItem());
                cellLayout.addView(errorCell);
            }
        }
    }


    private CellPlacer cellPlacer;

    private DragController dragController;

    private DragLayer dragLayer;

    private Workspace workspace;

    private CellLayout cellLayout;

    private LauncherModel model;

    private CellView pendingCellView = null;

    private FlowPanelController flowPanelController;

    /**
     * The sign of percent gives the slip direction. A positive slip on divider 0 opens the home
     * part of the flow panel. A negative slip on divider 1 opens the apps part unless an overlay
     * is showing. Both directions hide the keyboard.
     */
    private Workspace.OnDividerSlipListener dividerSlipListener =
            new Workspace.OnDividerSlipListener() {

        @Override
        public void onDividerSlip(int line, float percent) {
            if (percent > 0 && line == 0) {
                flowPanelController.onHomeSlip();
                hideSoftInput(workspace);
            } else if (percent < 0 && line == 1) {
                hideSoftInput(workspace);
                if (!appsPanel.isOverlayShowing()) {
                    flowPanelController.onAppsSlip();
                }
            }
        }
    };

    private CellViewChangedListener cellViewChangedListener;
    private ScreenHelper screenHelper;
    private PageHelper pageHelper;


    /**
     * Reused for each click's on-screen bounds so no Rect is allocated per tap; placeCell passes
     * it to the placer.
     */
    private Rect tmpRect = new Rect();

    private int[] tmpLocation = new int[2];

    /**
     * The model's screen id table taken in onCreate; onModelReset clears it.
     */
    private SparseIntArray cellIds;

    private LauncherService service;

    /**
     * In edit mode a tap only selects the cell. Otherwise it records the tap, stores the cell's
     * screen bounds in tmpRect and places the cell. With a folder open, a cell that can be placed
     * directly is placed at once. Otherwise the folder closes first and the cell is placed
     * afterwards. If closeFolderThen returns false, the cell is placed right away.
     */
    private CellLayout.OnItemClickListener itemClickListener = new CellLayout.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int cellX, int cellY) {
            if (!(view instanceof CellView)) {
                Logger.get().warn("why the view is not a CellView. " + view);
                return;
            }
            final CellView cell = (CellView) view;
            if (isCellEditMode()) {
                if (cellLayout.isEditMode()) {
                    dragController.selectCell(cell);
                }
                return;
            }
            final CellItem cellItem = cell.getCellItem();
            StatsTracker.getInstance().onCellClick(cellItem.getSummary());
            cell.getLocationOnScreen(tmpLocation);
            tmpRect.set(tmpLocation[0], tmpLocation[1], tmpLocation[0] + cell.getWidth(),
                    tmpLocation[1] + cell.getHeight());

            if (cellLayout.isFolderOpen()) {
                boolean quickPlaced = cellPlacer.canPlaceDirectly(cellItem);
                if (quickPlaced) {
                    placeCell(cell, cellItem);
                    return;
                }
                if (cellLayout.closeFolderThen(cell, new Runnable() {
                    @Override
                    public void run() {
                        placeCell(cell, cellItem);
                    }
                })) {
                    return;
                }
            }

            placeCell(cell, cellItem);
        }
    };

    /**
     * Returns false, so the press is not consumed, for non-cell views or when editing is disabled.
     * A folder divider opens the rename dialog. Any other cell is selected and the grid enters
     * edit mode. Unlike enterCellEditMode, this path does not call dragController.enterEditMode or
     * record the stats event.
     */
    private CellLayout.OnItemLongClickListener itemLongClickListener = new CellLayout.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(View view) {
            if (!(view instanceof CellView)) {
                Logger.get().warn("why the view is not a CellView. " + view);
                return false;
            }
            if (!isEditAllowed()) {
                return false;
            }
            if (view instanceof FolderDividerView) {
                FolderDividerView dividerView = (FolderDividerView) view;
                dividerView.setEditTitleShow(true);
                showFolderRenameDialog(dividerView);
                return true;
            }
            CellView cellView = (CellView) view;
            cellView.getCellItem().getDisplayTitle(hostActivity);

            dragController.selectCell(cellView);
            cellLayout.setCellEditMode(true);
            disallowTouchIntercept();
            return true;
        }
    };

    /**
     * A tap on empty space clears any selected cell. It also closes the open folder unless the tap
     * lands in the folder's divider area.
     */
    private CellLayout.OnBlankAreaClickListener blankAreaClickListener = new CellLayout.OnBlankAreaClickListener() {
        @Override
        public void onBlankAreaClick(CellLayout layout, int cellX, int cellY) {
            if (!dragController.hasSelection()) {
                if (!cellLayout.isInFolderDividerArea(cellX, cellY)) {
                    cellLayout.closeFolder();
                }
            } else {
                dragController.clearSelection();
                if (!cellLayout.isInFolderDividerArea(cellX, cellY)) {
                    cellLayout.closeFolder();
                }
            }
        }
    };


    ////////////////////////////////////
    /// ModelCallbacks Implementation
    ////////////////////////////////////

    @Override
    public void onModelReset() {
        // Clears the shared static caches, the grid and the screen ids together, so a following
        // bind starts from nothing.
        LauncherModel.cachedCells.clear();
        cellLayout.resetAllState();
        cellIds.clear();
        LauncherModel.cachedApps.clear();
    }

    @Override
    public void onCellItemsBound(ArrayList<CellItem> cellItems) {
        // Each item registers its container as a screen id before its view is built. Widget cells
        // are bound to the manager and host before being added, and items whose view cannot be
        // built are skipped.
        Logger.timing().info("cellItems sizes" + cellItems.size());
        for (int i = 0, cellItemsSize = cellItems.size();
             i < cellItemsSize; i++) {
            CellItem cellItem = cellItems.get(i);
            model.addScreenId(cellItem.getContainer());
            CellView cellView = createCellView(cellItem);
            if (cellView != null) {
                if (cellView instanceof WidgetCellView) {
                    ((WidgetCellView) cellView).bindWidget(appWidgetManager, appWidgetHost);
                }
                addCellToLayout(cellView);
            }
        }
    }

    /**
     * The screen id is registered only when a view was built. The grid then scrolls to its end to
     * show the new cell.
     */
    @Override
    public void onCellItemAdded(CellItem cellItem) {
        CellView cellView = createCellView(cellItem);
        if (cellView != null) {
            model.addScreenId(cellItem.getContainer());
            addCellToLayout(cellView);
            scrollToLastScreen();
        }
    }

    @Override
    public void onAppsLoaded(ArrayList<AppInfo> appInfos) {
        // The true flag marks a full load, while onAppsAdded passes false. The app-lock cell is
        // checked after each full load.
        if (appsPanel != null) {
            appsPanel.setApps(appInfos, true);
        }
        addLockCellIfNeeded();
    }

    @Override
    public void onAppsAdded(ArrayList<AppInfo> appInfos) {
        if (appsPanel != null) {
            appsPanel.setApps(appInfos, false);
        }
    }

    @Override
    public void onAppsUpdated(ArrayList<AppInfo> appInfos) {
        // Only writes each updated app's label to the log when logging is on.
        if (Logger.isEnabled()) {
            Logger.get().info("bindAppsUpdated apps size=" + appInfos.size());
            for (AppInfo appInfo : appInfos) {
                Logger.get().info("bindAppsUpdated apps name=" + appInfo.label);
            }
        }
    }

    @Override
    public void onAppsRemoved(ArrayList<String> packageNames, ArrayList<AppInfo> appInfos,
                              boolean permanent) {
        // Removal is passed to the apps panel by AppInfo only.
        if (appsPanel != null) {
            appsPanel.removeApps(appInfos);
        }
    }

    /**
     * A top-level item is added to the grid and scrolled into view. An item inside a container
     * joins the open folder, takes its layout params from the item, and then the batch adder
     * continues with its next app. If no folder is open, the view is dropped.
     */
    @Override
    public void onCellItemUpdated(CellItem cellItem) {
        CellView cellView = createCellView(cellItem);
        if (cellView != null) {
            model.addScreenId(cellItem.getContainer());
            if (!cellItem.isInContainer()) {
                addCellToLayout(cellView);
                scrollToLastScreen();
            } else {
                FolderCellView folderCellView = cellLayout.getOpenedFolder();
                if (folderCellView != null) {
                    cellLayout.addCellToFolder(cellView, folderCellView, true);
                    cellView.getCellLayoutParams().loadFromItem(cellView.getCellItem());
                    cellLayout.addFolderChild(cellView);
                    cellLayout.requestLayout();
                    AppBatchAdder.getInstance().process();
                }
            }
        }
    }

    /**
     * Only widget views are added; anything else is logged as an error and not shown. Widgets are
     * bound to the manager and host before being added.
     */
    @Override
    public void onWidgetItemBound(CellItem cellItem) {
        CellView cellView = createCellView(cellItem);
        if (cellView != null) {
            if (cellView instanceof WidgetCellView) {
                model.addScreenId(cellItem.getContainer());
                ((WidgetCellView) cellView).bindWidget(appWidgetManager, appWidgetHost);
                addCellToLayout(cellView);
                scrollToLastScreen();
            } else {
                Logger.get().error("why not a widget cell view??" + cellView);
            }
        }
    }

    @Override
    public boolean hasPendingWork() {
        // Always false: the activity reports no pending work to the model.
        return false;
    }

}
