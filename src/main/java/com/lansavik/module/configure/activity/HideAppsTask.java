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
            // The entries carry their stored settings (LoadAppsTask), so only changes are saved.
            boolean visible = !activity.selectedApps.contains(app);
            if (app.isVisible() != visible) {
                app.setVisible(visible);
                manager.update(app);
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
