/*
 * Builds the app list for the settings screen and hands it back through the activity's handler. It
 * posts one task first, then a task carrying the sorted list, then a final task. The handler runs
 * these in the order they were posted. The method makes blocking PackageManager calls for every
 * installed app.
 */
package com.talnotor.statusbar;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class AppLoader implements Runnable {

	final StatusBarListen activity;

	AppLoader(StatusBarListen activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.post(new SettingsBuildTask(this));
		PackageManager pm = activity.getPackageManager();
		// Flag 0 asks for every installed application, not only launchable ones.
		List<ApplicationInfo> packages = pm.getInstalledApplications(0);
		if (packages != null) {
			if (!packages.isEmpty()) {
				ArrayList<AppInfo> list = new ArrayList<AppInfo>(
						packages.size());
				MonitorAppManager manager = MonitorAppManager
						.getInstance(activity);
				for (ApplicationInfo info : packages) {
					AppInfo appInfo = new AppInfo(activity);
					appInfo.label = info.loadLabel(pm).toString();
					appInfo.icon = info.loadIcon(pm);
					appInfo.packageName = info.packageName;
					// The monitored flag is set before sorting so that the comparator can put
					// monitored apps first.
					appInfo.checked = manager.isMonitored(info.packageName);
					list.add(appInfo);
				}
				Collections.sort(list, activity.comparator);
				// The list task is skipped when there are no packages. The final task is still
				// posted in that case.
				activity.handler.post(new ListUpdateTask(this, list));
			}
		}
		activity.handler.post(new StatusRefreshTask(this));
	}
}
