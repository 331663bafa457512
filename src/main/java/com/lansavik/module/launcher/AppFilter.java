package com.lansavik.module.launcher;

import android.content.ComponentName;

/**
 * Decides which launchable activities the app list shows.
 */
public abstract class AppFilter {

    public abstract boolean accept(ComponentName compName);
}
