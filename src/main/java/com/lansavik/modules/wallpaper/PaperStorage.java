/*
 * Builds the local wallpaper and live wallpaper folder paths under one root on external storage,
 * and creates those folders on request.
 */
package com.lansavik.modules.wallpaper;

import android.os.Environment;
import java.io.File;

/**
 * Folders that local wallpapers are kept in.
 */
public final class PaperStorage {

    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "LauncherWP8";

    public static final String paperDir = ROOT + File.separator + "wallpaper";

    public static final String liveDir = ROOT + File.separator + "livewallpaper";

    private PaperStorage() {
    }

    public static boolean ensurePaperDir() {
        return ensureDir(paperDir);
    }

    public static boolean ensureLiveDir() {
        return ensureDir(liveDir);
    }

    private static boolean ensureDir(String path) {
        File dir = new File(path);
        // An existing folder returns true without calling mkdirs, which would report false for it;
        // a plain file at the path fails both checks and gives false.
        return dir.isDirectory() || dir.mkdirs();
    }
}
