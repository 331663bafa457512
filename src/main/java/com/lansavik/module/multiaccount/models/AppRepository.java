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
 * excepted), sorted by name, and the apps the user has added for a second account. The added apps
 * are the virtual engine's packages of the second user.
 */
public class AppRepository {

    /** The second user, whose clones the module lists. */
    private static final int CLONE_USER_ID = 1;

    private final Context context;

    public AppRepository(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /**
     * Loads the launchable apps on a worker thread. The promise is resolved (or rejected) on the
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

    /** Installs the app in the virtual engine for the second user, whom the first guide adds. */
    public synchronized void addApp(AppModel app) {
        if (app == null || app.packageName == null
                || !VirtualCore.get().installPackage(app.packageName, CLONE_USER_ID)) {
            throw new IllegalArgumentException("no app to add");
        }
    }

    /** The added apps (the clones), with their names, sorted as the engine lists them. */
    public List<AppModel> loadClones() {
        PackageManager pm = context.getPackageManager();
        List<AppModel> clones = new ArrayList<AppModel>();
        for (String packageName : VirtualCore.get().getInstalledApps(CLONE_USER_ID)) {
            String name = packageName;
            try {
                name = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                // an app gone from the device keeps its package name
            }
            clones.add(new AppModel(packageName, name));
        }
        return clones;
    }

    public boolean launchClone(AppModel app) {
        return VirtualCore.get().launchApp(app.packageName, CLONE_USER_ID);
    }

    public boolean removeClone(AppModel app) {
        return VirtualCore.get().uninstallPackage(app.packageName, CLONE_USER_ID);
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
