package com.lansavik.module.app.applist;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.lansavik.modules.apps.AppListCallback;
import com.lansavik.modules.apps.AppType;
import com.lansavik.modules.launcher.model.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Loads the installed launchable apps (all, system or user ones), one entry per package, with the
 * settings stored in AppListManager applied.
 */
public class AppListLoader {
    private final Context context;

    public AppListLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public List<AppInfo> loadApps(AppType type) {
        PackageManager pm = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = pm.queryIntentActivities(main, 0);
        List<AppInfo> apps = new ArrayList<AppInfo>();
        Set<String> seen = new HashSet<String>();
        AppListManager manager = AppListManager.getInstance(context);
        if (infos != null) {
            for (ResolveInfo info : infos) {
                String pkg = info.activityInfo.applicationInfo.packageName;
                if (context.getPackageName().equals(pkg) || !seen.add(pkg)) {
                    continue;
                }
                AppInfo app = new AppInfo(pm, info);
                if (type == AppType.SYSTEM && !app.isSystem() || type == AppType.USER && app.isSystem()) {
                    continue;
                }
                apps.add(manager.apply(app));
            }
        }
        Collections.sort(apps);
        return apps;
    }

    /** Emits the list once, loaded on the caller's subscribeOn scheduler. */
    public Observable<List<AppInfo>> observe(final AppType type) {
        return Observable.fromCallable(new Callable<List<AppInfo>>() {
            @Override
            public List<AppInfo> call() throws Exception {
                return loadApps(type);
            }
        });
    }

    /** Loads in the background and hands the list over on the main thread. */
    public void load(final AppListCallback callback, AppType type) {
        observe(type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<AppInfo>>() {
                    @Override
                    public void call(List<AppInfo> list) {
                        callback.onLoaded(list);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callback.onLoaded(new ArrayList<AppInfo>());
                    }
                });
    }
}
