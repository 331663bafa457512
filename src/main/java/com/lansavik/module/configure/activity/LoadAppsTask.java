/*
 * Runs on its own thread. It blocks for the first list the app model emits, applies the stored
 * settings to each entry there, then hands the list to the UI thread, where the activity's lists
 * are filled and the adapter is attached.
 */
package com.lansavik.module.configure.activity;

import com.lansavik.module.app.applist.AppListManager;
import com.lansavik.modules.launcher.model.AppInfo;

import java.util.List;

/**
 * Loads the launchable apps off the main thread with their stored settings; the hidden ones
 * start selected.
 */
class LoadAppsTask extends Thread {

    private final HideAppActivity activity;

    LoadAppsTask(HideAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final List<AppInfo> apps = activity.appModel.loadApps().toBlocking().first();
        AppListManager manager = AppListManager.getInstance(activity);
        for (AppInfo app : apps) {
            manager.apply(app);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.appList.addAll(apps);
                for (AppInfo app : apps) {
                    if (!app.isVisible()) {
                        activity.selectedApps.add(app);
                    }
                }
                // Attached only after both lists are filled, so the first draw already shows the
                // hidden apps checked.
                activity.appGrid.setAdapter(activity.appAdapter);
            }
        });
    }
}
