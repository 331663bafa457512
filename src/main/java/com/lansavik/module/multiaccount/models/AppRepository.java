package com.lansavik.module.multiaccount.models;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.lansavik.module.core.client.core.VirtualCore;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * The apps of the multi-account module: the installed apps that can be launched (this app
 * excepted), sorted by name, and the apps the user has cloned for the second user. The clones are
 * installed, listed, started and removed through the virtual engine (VirtualCore).
 */
public class AppRepository {

    /** The second user, which the first guide adds; the clones belong to it. */
    public static final int CLONE_USER = 1;

    private final Context context;

    public AppRepository(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /**
     * Loads the cloned apps on a worker thread. The promise is resolved (or rejected) on the
     * main thread, so its callbacks may touch views.
     */
    public Promise<List<AppModel>, Throwable, Void> loadApps(final Context context) {
        final Deferred<List<AppModel>, Throwable, Void> deferred = new DeferredObject<List<AppModel>, Throwable, Void>();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread("load-apps") {
            @Override
            public void run() {
                try {
                    final List<AppModel> apps = queryApps(context);
                    List<String> clones = VirtualCore.get().getInstalledPackages(CLONE_USER);
                    for (int i = apps.size() - 1; i >= 0; i--) {
                        if (!clones.contains(apps.get(i).packageName)) {
                            apps.remove(i);
                        }
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            deferred.resolve(apps);
                        }
                    });
                } catch (final Throwable e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            deferred.reject(e);
                        }
                    });
                }
            }
        }.start();
        return deferred.promise();
    }

    /** Clones the app for the second user. */
    public synchronized void addApp(AppModel app) {
        if (app == null || app.packageName == null
                || !VirtualCore.get().installPackage(app.packageName, CLONE_USER)) {
            throw new IllegalArgumentException("no app to add");
        }
    }

    public boolean launchApp(AppModel app) {
        return VirtualCore.get().launchApp(app.packageName, CLONE_USER);
    }

    public boolean removeApp(AppModel app) {
        return VirtualCore.get().uninstallPackage(app.packageName, CLONE_USER);
    }

    /** The launchable apps, one per package, this app excepted, sorted by name. */
    static List<AppModel> queryApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        Map<String, AppModel> apps = new LinkedHashMap<String, AppModel>();
        String self = context.getPackageName();
        for (ResolveInfo info : infos) {
            String packageName = info.activityInfo.packageName;
            if (packageName.equals(self) || apps.containsKey(packageName)) {
                continue;
            }
            CharSequence label = info.loadLabel(pm);
            apps.put(packageName, new AppModel(packageName, label != null ? label.toString() : packageName));
        }
        List<AppModel> result = new ArrayList<AppModel>(apps.values());
        final Collator collator = Collator.getInstance();
        Collections.sort(result, new Comparator<AppModel>() {
            @Override
            public int compare(AppModel a, AppModel b) {
                return collator.compare(a.appName, b.appName);
            }
        });
        return result;
    }

    /**
     * The launchable apps as an Observable: the query runs when it is subscribed, on the
     * subscriber's scheduler.
     */
    public static class AppQuery {

        public static Observable<List<AppModel>> observeApps(final Context context) {
            return Observable.fromCallable(new Callable<List<AppModel>>() {
                @Override
                public List<AppModel> call() {
                    return queryApps(context);
                }
            });
        }
    }
}
