package com.lansavik.module.app.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lansavik.module.app.applist.AppListManager;
import com.lansavik.module.app.applist.MutliSelectAppActivity;
import com.lansavik.module.app.applist.SelectAppActivity;
import com.lansavik.module.app.notification.NotificationDispatcher;
import com.lansavik.module.app.notification.NotificationPermissionChecker;
import com.lansavik.modules.applist.AppListModule;
import com.lansavik.modules.applist.AppListProvider;
import com.lansavik.modules.applist.AppPicker;
import com.lansavik.modules.applist.BadgeListener;
import com.lansavik.modules.applist.NotificationAccessModule;
import com.lansavik.modules.applist.UnreadCountListener;
import com.lansavik.modules.applist.settings.SettingsManager;
import com.lansavik.modules.launcher.model.AppInfo;

/**
 * The "appList" module for the launcher, the settings and the lock screen: app pickers, the
 * per-app notification list, notification access and the unread counts of the notification hub.
 */
public class AppListModuleImpl implements AppListModule, AppPicker, AppListProvider, NotificationAccessModule {

    /** Notification access of this package, read from the system on each call. */
    private static class AccessState implements NotificationAccess, NotificationAccessModule.Access, SettingsManager {
        private final Context context;

        AccessState(Context context) {
            this.context = context;
        }

        @Override
        public boolean isGranted() {
            return NotificationPermissionChecker.isGranted(context);
        }

        @Override
        public void request() {
            NotificationPermissionChecker.request(context);
        }

        @Override
        public void requestAccess() {
            request();
        }

        @Override
        public boolean isEnabled() {
            return isGranted();
        }

        @Override
        public void openPermission() {
            request();
        }
    }

    @Override
    public NotificationAccess getNotificationAccess(Context context) {
        return new AccessState(context);
    }

    @Override
    public NotificationAccessModule.Access getAccess(Context context) {
        return new AccessState(context);
    }

    @Override
    public SettingsManager getSettingsManager(Context context) {
        return new AccessState(context);
    }

    @Override
    public AppSetting getAppInfo(Context context, String packageName) {
        final AppInfo info = AppListManager.getInstance(context).getSetting(packageName);
        return new AppSetting() {
            @Override
            public boolean isBadgeEnabled() {
                return info.isShowInCell();
            }
        };
    }

    /** Several apps at once; the result carries "selectAppResultSet". */
    @Override
    public void selectApps(Activity activity, String title, int requestCode) {
        Intent intent = new Intent(activity, MutliSelectAppActivity.class);
        intent.putExtra("select_app_title", title);
        activity.startActivityForResult(intent, requestCode);
    }

    /** One app; the result carries "selectAppRESULT". */
    @Override
    public void pickApp(Fragment fragment, String title, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), SelectAppActivity.class);
        intent.putExtra("select_app_title", title);
        intent.putExtra("select_app_action", 0);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** The app list whose entries open each app's settings, where an app is shown or hidden. */
    @Override
    public void openHiddenAppList(Context context, String title) {
        showNotificationApps(context, title);
    }

    @Override
    public void showNotificationApps(Context context, String title) {
        Intent intent = new Intent(context, SelectAppActivity.class);
        intent.putExtra("select_app_title", title);
        intent.putExtra("select_app_action", 1);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void addUnreadListener(UnreadCountListener listener) {
        NotificationDispatcher.getInstance().addUnreadListener(listener);
    }

    @Override
    public void removeUnreadListener(UnreadCountListener listener) {
        NotificationDispatcher.getInstance().removeUnreadListener(listener);
    }

    @Override
    public void registerBadgeListener(BadgeListener listener) {
        NotificationDispatcher.getInstance().registerBadgeListener(listener);
    }

    @Override
    public void unregisterBadgeListener(BadgeListener listener) {
        NotificationDispatcher.getInstance().unregisterBadgeListener(listener);
    }
}
