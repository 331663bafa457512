package com.lansavik.module.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

/**
 * The launcher part of the application, made by the "launcher" module. start() makes the app
 * list follow installs, updates and removals for as long as the process lives.
 */
public class LauncherApplication {
    private final Context context;
    private boolean started;

    public LauncherApplication(Context context) {
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    /** The application context, or null before the application has started. */
    public static Context getAppContext() {
        return AppContextHolder.get();
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(new PackageReceiver(), filter);
    }

    /**
     * Hands a package change to the model; a removal that is part of an update is skipped, the
     * following ADDED reports the new version.
     */
    private static class PackageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Uri data = intent.getData();
            LauncherModel model = LauncherModelProvider.getInstance().getModel();
            if (data == null || model == null) {
                return;
            }
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            boolean removed = Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction());
            if (removed && replacing) {
                return;
            }
            model.onPackageChanged(data.getSchemeSpecificPart(), removed);
        }
    }
}
