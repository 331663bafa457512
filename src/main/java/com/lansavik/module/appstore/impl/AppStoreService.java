/*
 * Starts the store screen by its class name.
 */
package com.lansavik.module.appstore.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lansavik.modules.appstore.AppStore;
import com.lansavik.modules.appstore.AppStoreModule;

/**
 * The "AppStore" module: opens AppStoreActivity.
 */
public class AppStoreService implements AppStore, AppStoreModule {

    private static final String STORE_ACTIVITY = "com.lansavik.module.appstore.activity.AppStoreActivity";

    @Override
    public void openAppStore(Context context) {
        Intent intent = new Intent().setClassName(context, STORE_ACTIVITY);
        // A context that is not an Activity has no task to join, so startActivity needs the
        // new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
