package com.talnotor.app.model;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * One launcher activity in the old launcher's app list: its row in the apps table, the intent
 * that starts it, and the counters the list keeps (launches, shown or hidden, system app).
 */
public class AppInfo {

    /** Row id in the apps table. */
    public long id;

    public Intent intent;

    public ComponentName componentName;

    public String packageName;

    /** The label shown in the list. */
    public String title;

    /** 1 for a system app, else 0. */
    public int isSystem;

    /** 0 for an app the user hid from the list, else 1. */
    public int visible = 1;

    public int launchCount;

    /** An icon the user picked in place of the app's own, or null. */
    public Bitmap customIcon;
}
