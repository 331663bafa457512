/*
 * Deprecated screen with a master notification switch, four channel checkboxes (status bar, lock
 * screen, cell, popup) and an entry into per-app selection. onCreate gets a SettingsManager from
 * the injected app list provider and sets the widgets from its enabled state. onResume re-syncs
 * when that state has changed outside the screen. Once setup is done, checkbox and state changes
 * send the global "notification_setting_changed_action" broadcast. Checking every box also marks
 * every app for all four channels and saves the list.
 */
package com.lansavik.module.app.filter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.rx.ResultSubscriber;
import com.lansavik.baseui.view.CompoundSwitcher;
import com.lansavik.baseui.view.wp8.WpCheckBox;
import com.lansavik.baseui.view.wp8.WpTextView;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.api.R;
import com.lansavik.module.app.applist.AppListCache;
import com.lansavik.module.app.applist.AppListLoader;
import com.lansavik.module.app.applist.AppListManager;
import com.lansavik.module.app.applist.SelectAppActivity;
import com.lansavik.module.app.notification.NotificationPermissionChecker;
import com.lansavik.modules.applist.AppListProvider;
import com.lansavik.modules.applist.settings.SettingsManager;
import com.lansavik.modules.apps.AppListCallback;
import com.lansavik.modules.apps.AppType;
import com.lansavik.modules.launcher.model.AppInfo;

import java.util.List;

import rx.schedulers.Schedulers;

/**
 * 应用标记 主页面, 使用 wp 样式
 */
@Deprecated
public class NotificationSettingActivity extends BaseWpActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Set only at the end of onCreate and only when a SettingsManager exists; until then, checkbox
     * changes made during setup send no broadcast.
     */
    private boolean setupDone;
    /**
     * Cached enabled state that onResume compares with the manager's current value.
     */
    private boolean notificationsEnabled;

    @Bind(value = "appList")
    private AppListProvider appList;

    private SettingsManager settingsManager;
    private AppListLoader appListLoader;

    private CompoundSwitcher openPermissionSwitch;

    private WpCheckBox statusBarCheck;
    private WpCheckBox lockScreenCheck;
    private WpCheckBox cellCheck;
    private WpCheckBox popupCheck;

    private WpTextView appNotifyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.configure_fragment_desktop);
        appListLoader = new AppListLoader(this);
        // Needs appList to be injected already; if it returns null, only the permission check runs
        // and setupDone stays false, so no broadcasts are ever sent.
        settingsManager = appList.getSettingsManager(this);
        NotificationPermissionChecker checker = new NotificationPermissionChecker(hostActivity);
        if (settingsManager != null) {
            notificationsEnabled = settingsManager.isEnabled();
            openPermissionSwitch.setChecked(notificationsEnabled);
            // In the enabled branch this is overridden below by the box state: enabled with all
            // four boxes unchecked leaves the app entry disabled.
            setAppNotifyEnabled(notificationsEnabled);
            if (!notificationsEnabled) {
                // Each uncheck may fire onCheckedChanged, but setupDone is still false, so nothing
                // is broadcast.
                setAllCheckBoxes(false);
                setCheckBoxesEnabled(false);
            } else {
                setAppNotifyEnabled(!allCheckBoxesUnchecked());
                checker.check();
            }
            setupDone = true;
        } else {
            checker.check();
        }
        // Caches the user apps in AppListCache.apps, where later screens can find them.
        loadAppList();
    }

    @Override
    protected void setupViews() {
        // onCreate reads appList and the views right after this setup, so both injection and view
        // lookup must be done by then.
        ServiceLocator.inject(this);
        setContentView(R.layout.layout_notification_setting);
        initSwitcher();
        initCheckBoxes();
        initAppNotifyText();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Catches a change made while the screen was away, such as after the permission screen
        // opened by the switch.
        if (settingsManager != null && notificationsEnabled != settingsManager.isEnabled()) {
            notificationsEnabled = settingsManager.isEnabled();
            applyState(notificationsEnabled);
        }
    }

    private void initSwitcher() {
        openPermissionSwitch = (CompoundSwitcher)findView(R.id.switcher_open_permission);
        // The switch never toggles itself; a click only opens the permission screen, and the new
        // state is shown in onResume.
        openPermissionSwitch.setCheckEnable(false);
        openPermissionSwitch.setAutoToggle(false);
        openPermissionSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (settingsManager != null) {
                    settingsManager.openPermission();
                }
            }
        });
    }

    private void initCheckBoxes() {
        statusBarCheck = (WpCheckBox)findView(R.id.cb_statusbar_notification);
        lockScreenCheck = (WpCheckBox)findView(R.id.cb_lockscreen_notification);
        cellCheck = (WpCheckBox)findView(R.id.cb_cell_notification);
        popupCheck = (WpCheckBox)findView(R.id.cb_popup_notification);

        statusBarCheck.setOnCheckedChangeListener(this);
        lockScreenCheck.setOnCheckedChangeListener(this);
        cellCheck.setOnCheckedChangeListener(this);
        popupCheck.setOnCheckedChangeListener(this);
    }

    private void initAppNotifyText() {
        appNotifyText = (WpTextView)findView(R.id.tv_app_notify);
        appNotifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(hostActivity, SelectAppActivity.class);
                // The title and action extras are read by SelectAppActivity.
                intent.putExtra("select_app_title", getString(R.string.configure_app_notification));
                intent.putExtra("select_app_action", 1);
                startActivity(intent);
            }
        });
    }

    private void loadAppList() {
        appListLoader.load(new AppListCallback() {
            @Override
            public void onLoaded(List<AppInfo> list) {
                AppListCache.apps = list;
            }
        }, AppType.USER);
    }

    private void setAppNotifyEnabled(boolean enabled) {
        if (appNotifyText != null) {
            appNotifyText.setEnabled(enabled);
        }
    }

    /**
     * The switch shows the manager's current state rather than the argument; the boxes follow the
     * argument, so enabling checks all of them and, through setAllCheckBoxes, marks every app.
     */
    public void applyState(boolean enabled) {
        openPermissionSwitch.setChecked(settingsManager.isEnabled());
        setCheckBoxesEnabled(enabled);
        setAllCheckBoxes(enabled);
        setAppNotifyEnabled(enabled);
        // Each box change inside setAllCheckBoxes can also broadcast through onCheckedChanged, so
        // one call may send several broadcasts.
        if (setupDone) {
            broadcastSettingChanged();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.cb_statusbar_notification || id == R.id.cb_lockscreen_notification
            || id == R.id.cb_cell_notification || id != R.id.cb_popup_notification) {
        }

        // Any box change broadcasts once setupDone is set.
        if (setupDone) {
            broadcastSettingChanged();
        }
    }

    /**
     * True only when none of the four boxes is checked.
     */
    private boolean allCheckBoxesUnchecked() {
        return !(statusBarCheck.isChecked() || lockScreenCheck.isChecked()
            || cellCheck.isChecked() || popupCheck.isChecked());
    }

    private void setAllCheckBoxes(boolean checked) {
        statusBarCheck.setChecked(checked);
        lockScreenCheck.setChecked(checked);
        cellCheck.setChecked(checked);
        popupCheck.setChecked(checked);
        // Only checking is pushed to app data; unchecking leaves each app's flags as they were.
        if (checked) {
            enableAllApps();
        }
    }

    private void enableAllApps() {
        // Loads all app types, unlike loadAppList, which loads only user apps; the list is edited
        // and saved on the computation scheduler.
        appListLoader.observe(AppType.ALL)
            .observeOn(Schedulers.computation())
            .subscribe(new ResultSubscriber() {
                @Override
                public void onNext(Object o) {
                    super.onNext(o);
                    applyToAll((List<AppInfo>)o);
                }

                // Turns on all four flags for each app and then saves the whole list in a single
                // save call.
                private void applyToAll(List<AppInfo> list) {
                    for (AppInfo info : list) {
                        info.setShowInStatusBar(true);
                        info.setShowInLockScreen(true);
                        info.setShowInCell(true);
                        info.setShowInPopup(true);
                    }

                    AppListManager manager = AppListManager.getInstance(hostActivity);
                    manager.save(list);
                }
            });
    }

    private void setCheckBoxesEnabled(boolean enabled) {
        statusBarCheck.setEnabled(enabled);
        lockScreenCheck.setEnabled(enabled);
        cellCheck.setEnabled(enabled);
        popupCheck.setEnabled(enabled);
    }

    /**
     * Sent as a global broadcast, unlike the local broadcast used by the detail fragment.
     */
    public void broadcastSettingChanged() {
        sendBroadcast(new Intent("notification_setting_changed_action"));
    }
}
