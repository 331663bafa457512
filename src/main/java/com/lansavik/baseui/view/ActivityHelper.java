package com.lansavik.baseui.view;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Kept by a screen for the activity it serves. The reference is weak so the helper never keeps a
 * finished activity in memory.
 */
public class ActivityHelper {

    private final WeakReference<Activity> activityRef;

    public ActivityHelper(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }
}
