package com.lansavik.module.multiaccount.models;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * The apps of the multi-account module: the installed apps that can be launched (this app
 * excepted), sorted by name, and the apps the user has added for a second account. The added apps
 * are kept in the "multiaccount" preferences; the virtual engine is a stand-in, so adding an app
 * records it and clones nothing.
 */
public class AppRepository {

    private static final String PREFS_NAME = "multiaccount";
    private static final String KEY_ADDED_APPS = "added_apps";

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

    /** Records the app as added for a second account. */
    public synchronized void addApp(AppModel app) {
        if (app == null || app.packageName == null) {
            throw new IllegalArgumentException("no app to add");
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Set<String> added = new HashSet<String>(prefs.getStringSet(KEY_ADDED_APPS, Collections.<String>emptySet()));
        if (added.add(app.packageName)) {
            prefs.edit().putStringSet(KEY_ADDED_APPS, added).apply();
        }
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
