package com.lansavik.module.launcher;

import android.content.Context;

/**
 * What the launcher's edit screens hold while they are open. release() is called when such a
 * screen goes away: the gallery tiles then start their pictures again from the first one of the
 * edited list.
 */
public class LauncherHelper {

    private static LauncherHelper instance;

    private final Context context;

    public static synchronized LauncherHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LauncherHelper(context.getApplicationContext());
        }
        return instance;
    }

    private LauncherHelper(Context context) {
        this.context = context;
    }

    public void release() {
        GalleryImageSource.getInstance(context).restart();
    }
}
