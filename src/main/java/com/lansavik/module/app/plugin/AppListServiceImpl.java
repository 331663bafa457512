/*
 * Serves both AppListService and NotificationProvider from one stateless object. Listener
 * registration, the notification list and removal all go to the NotificationDispatcher singleton.
 * Per-app flags come from AppListManager. Two instances therefore behave the same.
 */
package com.lansavik.module.app.plugin;

import android.content.Context;

import com.lansavik.module.app.applist.AppListManager;
import com.lansavik.module.app.notification.NotificationDispatcher;
import com.lansavik.modules.applist.AppListService;
import com.lansavik.modules.applist.AppNotificationListener;
import com.lansavik.modules.applist.model.NotificationItem;
import com.lansavik.modules.launcher.model.AppInfo;
import com.lansavik.modules.notification.NotificationListener;
import com.lansavik.modules.notification.NotificationProvider;

import java.util.List;

/**
 * The "appList" module for the heads-up service, the status bar and the lock screen list: the
 * notifications held by NotificationDispatcher, filtered by each app's settings.
 */
public class AppListServiceImpl implements AppListService, NotificationProvider {

    /** One app's notification settings as stored in AppListManager. */
    private static class Setting implements AppListService.AppSetting, NotificationProvider.AppSetting {
        /**
         * The stored entry that all three flags are read from, at the moment each getter is
         * called.
         */
        private final AppInfo info;

        Setting(AppInfo info) {
            this.info = info;
        }

        /** Shown in the status bar. */
        @Override
        public boolean isEnabled() {
            return info.isShowInStatusBar();
        }

        /**
         * The heads-up flag follows the app's popup setting, separately from the status bar and
         * lock screen flags.
         */
        @Override
        public boolean isHeadsUpEnabled() {
            return info.isShowInPopup();
        }

        /** Shown on the lock screen. */
        @Override
        public boolean isShown() {
            return info.isShowInLockScreen();
        }
    }

    /**
     * The dispatcher keeps the listener until removeListener is called with the same object.
     */
    @Override
    public void addListener(AppNotificationListener listener) {
        NotificationDispatcher.getInstance().addListener(listener);
    }

    @Override
    public void removeListener(AppNotificationListener listener) {
        NotificationDispatcher.getInstance().removeListener(listener);
    }

    /**
     * NotificationListener callbacks use this register and unregister pair, separate from the
     * AppNotificationListener add and remove pair above.
     */
    @Override
    public void registerListener(NotificationListener listener) {
        NotificationDispatcher.getInstance().registerListener(listener);
    }

    @Override
    public void unregisterListener(NotificationListener listener) {
        NotificationDispatcher.getInstance().unregisterListener(listener);
    }

    @Override
    public AppListService.AppSetting getAppSetting(Context context, String packageName) {
        return new Setting(AppListManager.getInstance(context).getSetting(packageName));
    }

    /**
     * Same lookup as getAppSetting; each call builds a new Setting.
     */
    @Override
    public AppListService.AppSetting getAppInfo(Context context, String packageName) {
        return getAppSetting(context, packageName);
    }

    /**
     * Only forwards to registerListener, so it is undone with unregisterListener.
     */
    @Override
    public void setListener(NotificationListener listener) {
        registerListener(listener);
    }

    @Override
    public List<NotificationItem> getNotifications() {
        return NotificationDispatcher.getInstance().getNotifications();
    }

    @Override
    public void remove(int id) {
        NotificationDispatcher.getInstance().remove(id);
    }

    /**
     * Same wrapper as getAppSetting, returned under the NotificationProvider type so one Setting
     * class answers both interfaces.
     */
    @Override
    public NotificationProvider.AppSetting isAllowed(Context context, String packageName) {
        return new Setting(AppListManager.getInstance(context).getSetting(packageName));
    }
}
