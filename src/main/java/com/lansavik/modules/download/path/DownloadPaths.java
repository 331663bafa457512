package com.lansavik.modules.download.path;

import android.os.Environment;
import com.lansavik.modules.theme.ThemeStorage;
import com.lansavik.modules.wallpaper.PaperStorage;
import java.io.File;

/**
 * Folders that downloads are saved in, under the external storage.
 */
public final class DownloadPaths {

    public static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "LauncherWP8" + File.separator + "download";

    private DownloadPaths() {
    }

    /** The path of a file in the download folder. */
    public static String getPath(String name) {
        return ROOT + File.separator + name;
    }

    /**
     * The path of a file of a type: 121 theme, 122 wallpaper, 123 lock paper, 124 app, 126 ring,
     * 127 icon pack. Themes go to the theme folder as ".anall" files and wallpapers to the paper
     * folder, where the local lists read them.
     */
    public static String getPath(int type, String name) {
        String dir;
        switch (type) {
            case 121:
                return ThemeStorage.themeDir + File.separator + name
                        + (String.valueOf(name).endsWith(".anall") ? "" : ".anall");
            case 122:
                return PaperStorage.paperDir + File.separator + name;
            case 123:
                dir = "lockscreen";
                break;
            case 124:
                dir = "app";
                break;
            case 126:
                dir = "ring";
                break;
            case 127:
                dir = "icon";
                break;
            default:
                dir = "other";
                break;
        }
        return ROOT + File.separator + dir + File.separator + name;
    }
}
