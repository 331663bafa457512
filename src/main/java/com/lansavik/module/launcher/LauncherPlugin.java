package com.lansavik.module.launcher;

import android.content.Context;
import android.content.Intent;

import com.lansavik.module.launcher.service.WorkService;

/**
 * The launcher plugin, made when the home screen first starts. start() asks WorkService whether a
 * special layout is to be applied.
 */
public class LauncherPlugin {
    private final Context context;
    private boolean started;

    public LauncherPlugin(Context context) {
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        Intent intent = new Intent(context, WorkService.class);
        intent.setAction("com.lansavik.launcher.SPECIAL_UPDATE");
        context.startService(intent);
    }
}
