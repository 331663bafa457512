/*
 * Applying a theme runs in two phases: apply starts an AsyncTask whose background step, applyFile,
 * reads the file front to back and writes each part to its destination. onPostExecute then runs on
 * the main thread: it pushes the stored colours into ColorUtils, shows a toast and opens the home
 * screen. Every field is read in file order through one RandomAccessFile, so skip, readBitmap and
 * applyCells must run in exactly this sequence, and each block is an int length followed by that
 * many bytes. Any read error or out-of-memory gives false, which shows the damaged-file toast.
 */
package com.lansavik.module.themes.apply;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Parcel;
import android.widget.Toast;

import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.preference.adapter.PreferenceAdapter;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.common.log.Logger;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.appstore.R;
import com.lansavik.module.themes.ThemesActivity;
import com.lansavik.module.themes.manager.ThemeManager;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.modules.launcher.LauncherBridge;
import com.lansavik.modules.launcher.model.CellItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Applies a saved or downloaded ".anall" theme file: its wallpaper becomes the system wallpaper
 * and the desktop background, its lock screen background is kept in the files dir ("lockbg"),
 * its theme and background colours become the configured ones, its saved tiles are written back,
 * and the theme is remembered as the applied one. Open screens are told to reload their theme.
 * The file holds a header (length, format version, reserved int, uuid from version 10), two
 * skipped blocks, from version 7 the wallpaper and the lock background as image bytes, and from
 * version 12 the theme colour, the background colour and the tiles (each a parcelled cell).
 */
public class ThemeApplier {

    /**
     * Versions 1 to 12 are read; a newer or non-positive version is rejected as not a theme.
     */
    private static final int MAX_VERSION = 12;

    /** The store's theme screen. */
    public Intent getStoreIntent(Context context) {
        return new Intent(context, ThemesActivity.class);
    }

    /**
     * A null context returns at once. The background work and the toasts use the application
     * context, while the given context only decides whether reload broadcasts are sent and the
     * home screen is opened.
     */
    public void apply(final Context context, final String path, final String key) {
        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return applyFile(appContext, path, key);
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                if (ok) {
                    // The colours are read back from the configuration, which applyFile fills only
                    // for version 12 files; for older files ColorUtils gets whatever was
                    // configured before.
                    LockConfig config = ServiceLocator.getModule("configure", LockConfig.class);
                    if (config != null) {
                        ColorUtils.getInstance().setThemeColor(config.getPrimaryColor());
                        ColorUtils.getInstance().setBackgroundColor(config.getBackgroundColor());
                    }
                    Toast.makeText(appContext, R.string.theme_load_succ, Toast.LENGTH_SHORT).show();
                    if (context instanceof BaseWpActivity) {
                        ((BaseWpActivity) context).broadcastReloadTheme();
                        ((BaseWpActivity) context).broadcastReloadThemeBackground();
                    }
                    // The home intent is limited to this app's package, and resolveActivity guards
                    // startActivity, so nothing opens when the app declares no home activity.
                    if (context instanceof Activity) {
                        Intent home = new Intent(Intent.ACTION_MAIN);
                        home.addCategory(Intent.CATEGORY_HOME);
                        home.setPackage(context.getPackageName());
                        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (home.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(home);
                        }
                    }
                } else {
                    Toast.makeText(appContext, R.string.theme_file_damage, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /** Reads the theme file and applies it; false when the file is missing or not a theme. */
    boolean applyFile(Context context, String path, String key) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        RandomAccessFile data = null;
        try {
            data = new RandomAccessFile(path, "r");
            // A stored length of 0 skips the size check; otherwise it must equal the file size,
            // for example 5000 for a 5000-byte file.
            long length = data.readLong();
            if (length != 0 && length != data.length()) {
                return false;
            }
            int version = data.readInt();
            if (version <= 0 || version > MAX_VERSION) {
                return false;
            }
            // The reserved int, and from version 10 the uuid string, are read only to move past
            // them.
            data.readInt();
            if (version >= 10) {
                data.readUTF();
            }
            // Version 1 files hold one skipped block, later versions two; the second length is
            // read only after the first block has been skipped.
            int len = data.readInt();
            if (version > 1) {
                skip(data, len);
                len = data.readInt();
            }
            skip(data, len);
            Bitmap wallpaper = null;
            Bitmap lockBg = null;
            // Versions up to 6 carry no images, and an empty image block yields null, so that
            // image is left unchanged.
            if (version > 6) {
                wallpaper = readBitmap(data);
                lockBg = readBitmap(data);
            }
            // Without the configure module the wallpaper and lock background are still applied,
            // but the wallpaper flag and the colours are not stored.
            LockConfig config = ServiceLocator.getModule("configure", LockConfig.class);
            if (wallpaper != null) {
                WallpaperManager.getInstance(context).setBitmap(wallpaper);
                wallpaper.recycle();
                if (config != null) {
                    config.setWallpaperEnabled(true);
                }
            }
            if (lockBg != null) {
                // The lock background replaces the file "lockbg" as a PNG; a theme without one
                // leaves the earlier file in place.
                FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "lockbg"));
                try {
                    lockBg.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    out.close();
                }
                lockBg.recycle();
            }
            // The two colour ints follow the image blocks. The theme colour is stored as an int,
            // the background colour as a hex string.
            if (version >= 12) {
                int themeColor = data.readInt();
                int backgroundColor = data.readInt();
                if (config != null) {
                    ((PreferenceAdapter) config).putValueWithCallback(context, "desktop.theme_color", themeColor, null);
                    ((PreferenceAdapter) config).putValueWithCallback(context, "desktop.background_color",
                            ColorUtils.toHexString(backgroundColor), null);
                }
                applyCells(context, data);
            }
            // The theme is marked applied only after every part succeeded; a failure after the
            // wallpaper was set leaves it set but unrecorded.
            ThemeManager.getInstance().setApplied(context, path, key);
            return true;
        } catch (IOException | OutOfMemoryError e) {
            Logger.getInstance().error("apply theme failed: " + path, e);
            return false;
        } finally {
            if (data != null) {
                try {
                    data.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void skip(RandomAccessFile data, int len) throws IOException {
        // A negative length, or one larger than the whole file, throws, so applyFile returns
        // false.
        if (len < 0 || len > data.length()) {
            throw new IOException("bad block length " + len);
        }
        data.skipBytes(len);
    }

    /** Writes the saved tiles back over the home screen's cells of the same ids and reloads it. */
    private static void applyCells(Context context, RandomAccessFile data) throws IOException {
        // A count of 0 or less, or no launcher module, returns before any tile is read; the tiles
        // are the last part of the file, so nothing after them is skipped.
        int count = data.readInt();
        LauncherBridge launcher = ServiceLocator.getModule("launcher", LauncherBridge.class);
        if (count <= 0 || launcher == null) {
            return;
        }
        for (int i = 0; i < count; i++) {
            byte[] bytes = readBlock(data);
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the read position at the end of the data, so it is moved back
            // before the cell is created.
            parcel.setDataPosition(0);
            launcher.getCellStore().updateItem(CellItem.CREATOR.createFromParcel(parcel));
            parcel.recycle();
        }
        launcher.notifyCellsChanged(context);
    }

    private static Bitmap readBitmap(RandomAccessFile data) throws IOException {
        byte[] bytes = readBlock(data);
        // decodeByteArray gives null for bytes it cannot decode, which is treated like an empty
        // block.
        return bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static byte[] readBlock(RandomAccessFile data) throws IOException {
        int len = data.readInt();
        if (len < 0 || len > data.length()) {
            throw new IOException("bad block length " + len);
        }
        byte[] bytes = new byte[len];
        data.readFully(bytes);
        return bytes;
    }
}
