package com.lansavik.modules.theme;

import android.os.Environment;
import java.io.File;

/**
 * Where themes are kept.
 */
public final class ThemeStorage {

    public static final String themeDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "LauncherWP8" + File.separator + "themes";

    private ThemeStorage() {
    }

    /** True when the external storage is mounted and writable. */
    public static boolean isStorageReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
