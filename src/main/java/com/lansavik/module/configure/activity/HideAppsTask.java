package com.lansavik.module.configure.activity;

import android.os.AsyncTask;

import com.lansavik.module.app.applist.AppListManager;
import com.lansavik.modules.launcher.model.AppInfo;

/**
 * Stores the selected apps as hidden and the others as shown, then reloads the launcher and
 * closes the screen.
 */
class HideAppsTask extends AsyncTask<Void, Void, Void> {

    private final HideAppActivity activity;

    HideAppsTask(HideAppActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        AppListManager manager = AppListManager.getInstance(activity);
        for (AppInfo app : activity.appList) {
            AppInfo setting = manager.getSetting(app.packageName);
            boolean visible = !activity.selectedApps.contains(app);
            if (setting.isVisible() != visible) {
                setting.setVisible(visible);
                manager.update(setting);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.launcherModule.reload(activity);
        activity.finish();
    }
}
