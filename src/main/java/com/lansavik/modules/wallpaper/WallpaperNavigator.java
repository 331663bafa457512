package com.lansavik.modules.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.lansavik.modules.wallpaper.model.PaperInfo;

/**
 * The "wallpaper" module: the wallpaper store screens and the paper picker.
 */
public interface WallpaperNavigator {

    /** Opens the wallpaper store for a type (122 phone, 123 lock screen) on a page (0 local, 1 hot free). */
    void openWallpapers(Context context, int type, int page);

    void openWallpaperPicker(Activity activity, int type, int requestCode);

    void pickWallpaper(Activity activity, int type, int requestCode);

    void openPaper(Context context, String uri, int type, boolean local);

    Intent createIntent(Context context, PaperInfo paper);

    Intent buildIntent(Context context, PaperInfo paper);

    void clearAll(Context context);

    void onDownloaded(Context context);
}
