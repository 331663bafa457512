/*
 * Runs on each subscription. It asks the package manager for every activity with the main action
 * and launcher category, wraps each in an AppInfo, sorts the list and emits it once before
 * completing.
 */
package com.lansavik.modules.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import com.lansavik.modules.launcher.model.AppInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import rx.Observable;
import rx.Subscriber;

/**
 * Emits the apps that the launcher can start, sorted by label.
 */
public class AppListOnSubscribe implements Observable.OnSubscribe<List<AppInfo>> {

    private final Context context;

    public AppListOnSubscribe(Context context) {
        // Keeps the application context, so a pending subscription does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void call(Subscriber<? super List<AppInfo>> subscriber) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> infos = pm.queryIntentActivities(main, 0);
            List<AppInfo> apps = new ArrayList<AppInfo>(infos.size());
            for (ResolveInfo info : infos) {
                apps.add(new AppInfo(pm, info));
            }
            // Uses AppInfo's natural order from compareTo.
            Collections.sort(apps);
            subscriber.onNext(apps);
            subscriber.onCompleted();
        } catch (RuntimeException e) {
            subscriber.onError(e);
        }
    }
}
