package com.lansavik.module.launcher;

import android.content.Context;
import android.os.Build;

import com.lansavik.common.log.Logger;
import com.lansavik.general.AppUtils;
import com.lansavik.general.utils.ProcessUtils;

/**
 * The environment one process of the app runs in. WpApplication.attachBaseContext sets it up in
 * every process, after the modules are registered, and writes it to the app log.
 */
public final class AppEnvironment {

    private AppEnvironment() {
    }

    public static void init(Context context) {
        Logger.appLog().log("process " + ProcessUtils.getCurrentProcessName()
                + ", version " + AppUtils.getVersionCode(context) + " ("
                + AppUtils.getVersionName(context) + "), sdk " + Build.VERSION.SDK_INT + ", " + Build.MODEL);
    }
}
