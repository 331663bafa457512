// Stand-in for the virtual-app engine behind multi-account (clone apps). The engine is not rebuilt:
// startup records the host context and always succeeds, every process is the host's main process
// (no engine server process, no cloned-app process). Installing a package for a user only records
// it (preferences "virtual_core"), the list is that record, launching starts the real app and
// uninstalling drops the record: no app is cloned or run inside the engine.
package com.lansavik.module.core.client.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.lansavik.module.core.client.hook.delegate.ComponentDelegate;

public final class VirtualCore {

    private static final VirtualCore sCore = new VirtualCore();

    private Context mContext;
    private ComponentDelegate mComponentDelegate;

    private VirtualCore() {
    }

    public static VirtualCore get() {
        return sCore;
    }

    public void setComponentDelegate(ComponentDelegate delegate) {
        mComponentDelegate = delegate;
    }

    /** Records the host context; each application instance that starts up hands in its own. */
    public void startup(Context context) throws Throwable {
        mContext = context;
    }

    /** The host app's own process: always, as the stand-in runs nothing in other processes. */
    public boolean isMainProcess() {
        return true;
    }

    /** A process of a cloned app: never, as the stand-in clones no app. */
    public boolean isVAppProcess() {
        return false;
    }

    /** Records the package as installed for the user; false when it is not on the device. */
    public boolean installPackage(String packageName, int userId) {
        if (mContext.getPackageManager().getLaunchIntentForPackage(packageName) == null) {
            return false;
        }
        Set<String> apps = new HashSet<String>(getInstalledApps(userId));
        apps.add(packageName);
        prefs().edit().putStringSet("apps_" + userId, apps).apply();
        return true;
    }

    /** The packages installed for the user, sorted. */
    public List<String> getInstalledApps(int userId) {
        List<String> apps = new ArrayList<String>(
                prefs().getStringSet("apps_" + userId, Collections.<String>emptySet()));
        Collections.sort(apps);
        return apps;
    }

    /** Starts the real app of an installed package; false when it is not installed for the user. */
    public boolean launchApp(String packageName, int userId) {
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null || !getInstalledApps(userId).contains(packageName)) {
            return false;
        }
        mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    public boolean uninstallPackage(String packageName, int userId) {
        Set<String> apps = new HashSet<String>(getInstalledApps(userId));
        boolean removed = apps.remove(packageName);
        prefs().edit().putStringSet("apps_" + userId, apps).apply();
        return removed;
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences("virtual_core", Context.MODE_PRIVATE);
    }
}
