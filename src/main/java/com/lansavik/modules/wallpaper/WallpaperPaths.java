/*
 * Names the folders downloaded wallpapers go to: phone papers share PaperStorage's folder, while
 * lock screen papers sit under the download root.
 */
package com.lansavik.modules.wallpaper;

import com.lansavik.modules.download.path.DownloadPaths;
import java.io.File;

/**
 * Folders that downloaded wallpapers are saved in.
 */
public final class WallpaperPaths {

    public static final String PAPER_DIR = PaperStorage.paperDir;

    public static final String LOCKSCREEN_DIR = DownloadPaths.ROOT + File.separator + "lockscreen";

    private WallpaperPaths() {
    }
}
