package com.lansavik.modules.applist;

import android.support.v4.app.Fragment;

/**
 * The "appList" module: picks an app for a fragment.
 */
public interface AppPicker {
    void pickApp(Fragment fragment, String title, int requestCode);
}
