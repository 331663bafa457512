/*
 * Reads, writes and lists ".anall" theme files in the theme directory, and reaches themes supplied
 * by installed APKs through PluginLoader. saveTheme writes a binary stream made of a length
 * header, a format version, a UUID, preview images, the wallpaper, the lock-screen background,
 * three preference sections and the launcher cells. applyThemeData reads the same layout in the
 * same order, so the two methods must change together. decodeThemeBitmap and getThemeInfo read
 * single parts of a file without applying anything, and showSaveResult turns the integer result
 * codes into toasts. Themes are passed around as LaunchTarget, and isDefault chooses between the
 * local file path and the plugin path.
 */
package com.lx.launcher.db;

import android.app.WallpaperManager;
import android.appwidget.AppWidgetHost;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;

import com.app.download.bean.DownloadManager;
import com.app.download.bean.DownloadTaskList;
import com.app.common.util.ColorParser;
import com.app.common.util.ToastUtils;
import com.app.common.util.FileStore;
import com.app.common.util.ViewUtils;
import com.app.common.util.TimeFormat;
import com.talnotor.screenlock.helper.LockScreenHelper;
import com.lx.launcher.AnallApp;
import com.lx.launcher.R;
import com.lx.launcher.async.AppPaths;
import com.lx.launcher.async.DataPaths;
import com.lx.launcher.async.PluginLoader;
import com.lx.launcher.cell.CellFactory;
import com.lx.launcher.cell.ItemInfo;
import com.lx.launcher.cell.RestrictedItemInfo;
import com.lx.launcher.data.AdCache;
import com.lx.launcher.data.DeskItemHelper;
import com.lx.launcher.prefs.PrefSection;
import com.lx.launcher.setting.model.ThemeItem;

import java.io.Closeable;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class ThemeStorage {
    static final String TAG = ThemeStorage.class.getSimpleName();

    /**
     * Display names for theme format versions 1 through 12, used by getThemeInfo; a version with
     * no entry leaves the default unknown text in place.
     */
    private static SparseArray<String> versionNames;

    static {
        versionNames = new SparseArray<String>(12);
        versionNames.put(1, "1.2.0");
        versionNames.put(2, "1.2.2");
        versionNames.put(3, "1.2.4");
        versionNames.put(4, "1.2.5");
        versionNames.put(5, "1.2.7");
        versionNames.put(6, "1.2.9");
        versionNames.put(7, "1.3.1");
        versionNames.put(8, "1.3.2");
        versionNames.put(9, "1.5.0");
        versionNames.put(10, "1.6.0");
        versionNames.put(11, "1.7.0");
        versionNames.put(12, "1.8.0");
    }

    /**
     * Names are appended to this path with no separator added.
     */
    public static String getThemeDir() {
        return AppPaths.getThemePath("");
    }

    public static String getThemeFilePath(String name) {
        return getThemeDir() + name + ".anall";
    }

    /**
     * Returns one image from a local theme file. It returns null when the version lacks that
     * image, the stored length is out of range, an IO error occurs or decoding runs out of memory.
     * what selects the block: 0 the first preview, 1 the second preview, 2 the wallpaper and 3 the
     * lock-screen background, in the order saveTheme writes them.
     */
    public static Bitmap decodeThemeBitmap(String name, int what, boolean low) {
        Bitmap bitmap = null;
        final String filePath = getThemeDir() + name + ".anall";
        RandomAccessFile file = null;
        try {
            int version, len;
            byte[] data;
            BitmapFactory.Options opts;
            file = new RandomAccessFile(filePath, "r");
            // Skips the 8-byte length header to reach the version int; the reserved int after it
            // is skipped as well.
            file.seek(8l);
            version = file.readInt();
            file.skipBytes(4);
            // The UUID string exists only from version 10 on, and reading it moves the pointer
            // past it.
            if (version >= 10) {
                file.readUTF();
            }
            // len is the length of the first length-prefixed block; each case skips blocks until
            // len holds the wanted one.
            len = file.readInt();
            switch (what) {
                case 0:
                    // A version 1 file yields nothing for the first preview.
                    if (version == 1) return bitmap;
                    break;
                // For versions above 1 the first preview is skipped and the next length is read,
                // so len then belongs to the second block.
                case 1:
                    // 预览图
                    if (version > 1) file.skipBytes(len);
                    len = file.readInt();
                    break;
                case 2:
                    // 手机背景
                    if (version < 7) return bitmap;
                    // After the version check, these skips move from the first preview over the
                    // second, so len ends on the wallpaper block.
                    if (version > 1) {
                        file.skipBytes(len);
                        len = file.readInt();
                    }
                    file.skipBytes(len);
                    len = file.readInt();
                    break;
                case 3:
                    // 锁屏背景
                    if (version < 7) return bitmap;
                    if (version > 1) {
                        file.skipBytes(len);
                        len = file.readInt();
                    }
                    // The lock background follows the wallpaper, so this case skips one more block
                    // than case 2.
                    file.skipBytes(len);
                    len = file.readInt();
                    file.skipBytes(len);
                    len = file.readInt();
                    break;
                default:
                    return bitmap;
            }
            // Rejects empty blocks and lengths larger than the bytes left, so a damaged length
            // cannot force a huge allocation. For example, with 1000 bytes in the file, the
            // pointer at 200 and len 900, 900 exceeds the 800 bytes left and null is returned.
            if (len <= 0 || len > file.length() - file.getFilePointer()) return bitmap;
            data = new byte[len];
            file.readFully(data);
            // Closed and set to null before decoding so the finally block does not close it a
            // second time.
            file.close();
            file = null;
            opts = new BitmapFactory.Options();
            // low trades colour depth for memory. Low requests and the wallpaper also decode at
            // half width and height, so a 1080x1920 image comes back as 540x960.
            opts.inPreferredConfig = low ? Bitmap.Config.ARGB_4444 : Bitmap.Config.ARGB_8888;
            if (low || what == 2) {
                opts.inSampleSize = 2;
            }
            opts.inDither = true;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
                    opts);
        } catch (OutOfMemoryError e) {
            // ignore
        } catch (IOException e) {
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    /**
     * Local themes are decoded here. Others are fetched through the plugin method getThemeBitmap
     * with the same what and low values plus the target's type.
     */
    public static Bitmap loadThemeBitmap(final Context context,
                                         LaunchTarget themeInfo, int what, boolean low) {
        if (themeInfo.isDefault()) {
            return ThemeStorage.decodeThemeBitmap(themeInfo.key, what, low);
        }
        return (Bitmap) PluginLoader.invokePluginMethod(
                context,
                "getThemeBitmap",
                themeInfo.resolveInfo,
                true,
                what,
                low,
                themeInfo.type);
    }

    /**
     * Shows a toast for a result code from checkStorage, loadTheme or saveTheme, looking up the
     * string resource by name. Codes outside -6 to 1, such as the 2 and -7 that applyThemeData can
     * return, show nothing.
     */
    public static void showSaveResult(Context context, int res) {
        switch (res) {
            case -6:
                ToastUtils.show(context, context
                        .getString(ViewUtils.getIdentifier(context,
                                "theme_cell_error", "string")));
                break;
            case -5:
                ToastUtils.show(context, context
                        .getString(ViewUtils.getIdentifier(
                                context, "theme_version_low",
                                "string")));
                break;
            case -4:
                ToastUtils.show(context, context
                        .getString(ViewUtils.getIdentifier(
                                context, "theme_file_damage",
                                "string")));
                break;
            case -3:
                ToastUtils.show(context, context
                        .getString(ViewUtils.getIdentifier(
                                context, "theme_no_file",
                                "string")));
                break;
            case -2:
                ToastUtils.show(context, context
                        .getString(ViewUtils.getIdentifier(
                                context, "theme_no_sdcard",
                                "string")));
                break;
            case -1:
                ToastUtils.show(context, context
                        .getString(ViewUtils.getIdentifier(
                                context,
                                "theme_name_notnull",
                                "string")));
                break;
            case 0:
                ToastUtils.show(context, context
                        .getString(ViewUtils.getIdentifier(
                                context,
                                "theme_unknow_error",
                                "string")));
                break;
            case 1:
                ToastUtils.show(context, context
                        .getString(ViewUtils.getIdentifier(
                                context, "theme_save_suc",
                                "string")));
                break;
        }
    }

    /**
     * Writes a length-prefixed block. A null bitmap, or one that ItemInfo.toBytes turns into null,
     * is written as length 0, which the readers treat as no image.
     */
    private void writeBitmap(DataOutput data, Bitmap bitmap)
            throws IOException {
        final byte[] raw = bitmap == null ? null : ItemInfo.toBytes(bitmap);
        if (raw == null) {
            data.writeInt(0);
        } else {
            data.writeInt(raw.length);
            data.write(raw);
        }
    }

    /**
     * Returns four display strings: the leading long formatted by ColorParser, the version name,
     * the device model and, for local files only, the modification date. Any entry not filled
     * keeps the unknown text.
     */
    public static String[] getThemeInfo(final Context context,
                                        LaunchTarget themeInfo) {
        final String[] info = new String[4];
        Arrays.fill(info, context.getString(R.string.theme_unkown));
        DataInput dataStream = null;
        try {
            if (themeInfo.isDefault()) {
                final String filePath = getThemeDir() + themeInfo.key + ".anall";
                final File file = new File(filePath);
                // Taken from the file before it is opened; a missing file gives a lastModified
                // value of 0.
                info[3] = TimeFormat.formatDate(file.lastModified());
                dataStream = new RandomAccessFile(filePath, "r");
            } else {
                dataStream = (DataInput) PluginLoader.invokePluginMethod(
                        context, "getDataStream", themeInfo.resolveInfo,
                        true, themeInfo.type);
            }
            if (dataStream != null) {
                // The stream is read from its start, so for local files this long is the length
                // header that saveTheme writes.
                info[0] = ColorParser.format(dataStream.readLong());
                final int version = dataStream.readInt();
                final String versionName = versionNames.get(version);
                if (versionName != null) {
                    info[1] = versionName;
                }
                info[2] = Build.MODEL;
                // Closed here when possible and then set to null, so the finally block only closes
                // streams left open by an exception.
                if (dataStream instanceof Closeable) {
                    ((Closeable) dataStream).close();
                }
                dataStream = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dataStream instanceof Closeable) {
                try {
                    ((Closeable) dataStream).close();
                } catch (IOException e) {
                }
            }
        }
        return info;
    }

    /**
     * Returns -1 for a null or empty name, -2 when external storage is not in the mounted state,
     * and 1 otherwise; callers test the result with >= 0 before going on.
     */
    final int checkStorage(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return -1;
        }
        final String state = Environment.getExternalStorageState();
        if (!state.equals("mounted")) {
            return -2;
        }
        return 1;
    }

    /**
     * Applies a theme stream laid out as saveTheme writes it. Returns 2 on success, -4 when the
     * header or a length disagrees with fileLength, -5 for a version above 12, -7 for a restricted
     * style or cell, and -6 when the cell store rejects the new cells. A fileLength of 0 or less
     * turns off the length checks. Preference edits are committed only at the end, but the
     * wallpaper and lock background are applied before the cells are read, so a later -4, -6 or -7
     * leaves them changed.
     */
    int applyThemeData(Context context, DataInput data, long fileLength)
            throws IOException {
        final long id = data.readLong();
        // saveTheme stores the finished file's length as the first long, so a 5000-byte file whose
        // header says 4800 returns -4.
        if (fileLength > 0 && fileLength != id) {
            return -4;
        }
        int version = data.readInt();
        // Files in a newer format than this reader knows are refused.
        if (12 < version) {
            return -5;
        }
        // Reserved int, written as 0 by saveTheme.
        data.readInt();
        String uuid = "";
        if (version >= 10) {
            uuid = data.readUTF();
        }
        // Versions above 1 carry two preview blocks and version 1 carries one; both are skipped
        // because applying a theme needs no preview.
        int len = data.readInt();
        if (version > 1) {
            data.skipBytes(len);
            len = data.readInt();
        }
        if (len > 0)
            data.skipBytes(len);
        byte[] b;
        Bitmap wallpaper = null;
        Bitmap lockBg = null;
        // Wallpaper and lock background blocks exist from version 7 on. Each length is checked
        // against the file size before allocation, and a decode that runs out of memory leaves
        // that image null without failing the load.
        if (version > 6) {
            final int thumbLen = data.readInt();
            if (fileLength > 0 && thumbLen > fileLength) {
                return -4;
            }
            if (thumbLen > 0) {
                b = new byte[thumbLen];
                data.readFully(b);
                try {
                    wallpaper = BitmapFactory.decodeByteArray(b, 0,
                            b.length);
                } catch (OutOfMemoryError e) {
                }
            }
            len = data.readInt();
            if (fileLength > 0 && len > fileLength) {
                return -4;
            }
            if (len > 0) {
                b = new byte[len];
                data.readFully(b);
                try {
                    lockBg = BitmapFactory.decodeByteArray(b, 0,
                            b.length);
                } catch (OutOfMemoryError e) {
                }
            }
        }
        // Slots for the three preference sections, read in the fixed order AdCache,
        // DeskItemHelper, LockScreenHelper that saveTheme writes. Nothing is committed until every
        // check has passed.
        final SharedPreferences.Editor[] editors = new SharedPreferences.Editor[3];
        PrefSection section = new AdCache(context);
        editors[0] = (SharedPreferences.Editor) section.read(data, version);
        // With VIP level 0, layout style 6 is refused before anything has been applied.
        if (AnallApp.getInstance().getVipLevel() == 0
                && ((AdCache) section).getLayoutStyle() == 6) {
            return -7;
        }
        editors[1] = (SharedPreferences.Editor) new DeskItemHelper(context).read(data, version);
        section = new LockScreenHelper(context);
        editors[2] = (SharedPreferences.Editor) section.read(data, version);
        // The same rule applies to the lock style, checked after its section has been read.
        if (AnallApp.getInstance().getVipLevel() == 0
                && ((LockScreenHelper) section).getLockStyle() == 6) {
            return -7;
        }
        // Recycled straight after setBitmap, so it must not be used again.
        if (wallpaper != null && !wallpaper.isRecycled()) {
            WallpaperManager.getInstance(context).setBitmap(wallpaper);
            wallpaper.recycle();
        }
        if (lockBg != null && !lockBg.isRecycled()) {
            // Saved as PNG in the app's files directory under the name that saveTheme reads back;
            // PNG ignores the quality value.
            final File f = new File(context.getFilesDir(), "lockbg");
            final FileOutputStream fos = new FileOutputStream(f);
            lockBg.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            lockBg.recycle();
        }
        // all cells of launcher
        final int cnt = data.readInt();
        // cnt is compared with the file size before it sizes the list; a count of 0 or less skips
        // cell replacement.
        if (fileLength > 0 && cnt > fileLength) {
            return -4;
        }
        ItemInfo cell;
        int kind;
        if (cnt > 0) {
            int i;
            final ArrayList<ItemInfo> cells = new ArrayList<ItemInfo>(
                    cnt);
            for (i = 0; i < cnt; i++) {
                // Each cell record starts with an int kind that CellFactory maps to an ItemInfo;
                // cells of kinds for which it returns null are not added.
                kind = data.readInt();
                cell = CellFactory.getInstance().create(
                        kind);
                if (cell != null) {
                    // Any restricted cell type aborts the whole load with -7 before the cell store
                    // is touched.
                    if (cell instanceof RestrictedItemInfo) {
                        return -7;
                    }
                    cell.read(data, version);
                    cells.add(cell);
                }
            }

            // replaceAll swaps in the full cell list at once. On success the widget host with id
            // 256 is deleted, which drops the widget ids allocated to it.
            if (!AnallApp.getInstance().getCellStore().replaceAll(cells)) {
                return -6;
            } else {
                final AppWidgetHost host = new AppWidgetHost(
                        context, 256);
                host.deleteHost();
            }
        }
        // Committed only after the cells were accepted, or when the file has no cells.
        for (final SharedPreferences.Editor e : editors) {
            e.commit();
        }

        // remember this theme
        final String savePath = DataPaths.getThemeHistoryPath();
        @SuppressWarnings("unchecked")
        List<ThemeItem> list = (List<ThemeItem>) FileStore
                .read(savePath);
        // A null result from FileStore.read starts a new history list.
        if (list == null) {
            list = new ArrayList<ThemeItem>();
        }
        final ThemeItem themeItem = new ThemeItem();
        // The length header, cast to int, and the UUID identify the theme in the history; an entry
        // that list.contains already reports is not added a second time.
        themeItem.fileSize = (int) id;
        themeItem.uuid = uuid;
        if (!list.contains(themeItem))
            list.add(themeItem);
        FileStore.write(list, savePath);

        return 2;
    }

    /**
     * Loads the named local theme and returns applyThemeData's code, -1 or -2 from checkStorage,
     * -3 when the file is missing, or 0 when reading throws any exception or runs out of memory.
     */
    public int loadTheme(Context context, String name) {
        int flag = checkStorage(name);
        if (flag >= 0) {
            name = getThemeFilePath(name);
            File file = new File(name);
            if (file.exists()) {
                // Passed on so applyThemeData can compare it with the length header.
                long fileLength = file.length();
                RandomAccessFile data = null;
                try {
                    data = new RandomAccessFile(file, "r");
                    flag = applyThemeData(context, data, fileLength);
                } catch (Exception e) {
                    flag = 0;
                } catch (OutOfMemoryError e) {
                    flag = 0;
                } finally {
                    if (data != null) {
                        try {
                            data.close();
                        } catch (IOException e) {
                        }
                    }
                }
            } else {
                flag = -3;
            }
        }
        return flag;
    }

    /**
     * Writes the current launcher state to savePath as a version 12 theme file. Returns 1 on
     * success, -1 or -2 from checkStorage, or 0 on failure. thumbnail may be null; when one is
     * given it is recycled, so callers must not use it afterwards.
     */
    public int saveTheme(final Context context, final String savePath,
                         final Bitmap thumbnail) {
        if (AnallApp.getInstance().launcher != null) {
            // Marks the running launcher, when there is one, as saving a theme.
            AnallApp.getInstance().launcher.themeSaving = true;
        }
        int flag = checkStorage(savePath);
        if (flag >= 0) {
            String outputName = savePath;
            // Adds the extension only when it is missing, so a savePath of blue becomes
            // blue.anall.
            if (!outputName.endsWith(".anall"))
                outputName += ".anall";
            RandomAccessFile outData = null;
            try {
                // In rwd mode each content write goes to storage synchronously.
                outData = new RandomAccessFile(
                        outputName, "rwd");
                // Placeholder for the length header, overwritten once everything else is written.
                outData.writeLong(0l);
                outData.writeInt(12);
                outData.writeInt(0);
                // 32 hex characters with the dashes removed; applyThemeData stores it in the theme
                // history.
                final String uuid = UUID.randomUUID().toString()
                        .replace("-", "");
                outData.writeUTF(uuid);

                // preview
                if (thumbnail == null) {
                    // Two empty blocks keep the layout the same as when a preview is present.
                    outData.writeInt(0);
                    outData.writeInt(0);
                } else {
                    DisplayMetrics metrics = AnallApp.getInstance()
                            .getResources().getDisplayMetrics();
                    int width = metrics.widthPixels;
                    int height = metrics.heightPixels;

                    try {
                        // The first preview is a screen-sized ARGB_4444 image. The target rect
                        // grows to the thumbnail's size when that is larger, so on a 1080x1920
                        // screen a 540x960 thumbnail is scaled up to fill it, while a 1200x2000
                        // one is drawn unscaled and cropped to 1080x1920.
                        Bitmap zoom = Bitmap.createBitmap(width,
                                height, Bitmap.Config.ARGB_4444);
                        new Canvas(zoom).drawBitmap(
                                thumbnail,
                                null,
                                new RectF(0, 0, Math.max(width,
                                        thumbnail.getWidth()), Math
                                        .max(height, thumbnail
                                                .getHeight())), null);
                        writeBitmap(outData, zoom);
                        zoom.recycle();
                    } catch (OutOfMemoryError e) {
                        // Running out of memory still writes an empty block, so the second preview
                        // stays where readers expect it.
                        outData.writeInt(0);
                    }
                    // entire thumb
                    writeBitmap(outData, thumbnail);
                    thumbnail.recycle();
                }
                // wallpaper
                Drawable wallDrawable = null;
                final WallpaperManager wallpaperManager = WallpaperManager
                        .getInstance(context);
                if (wallpaperManager != null) {
                    try {
                        wallDrawable = wallpaperManager.peekDrawable();
                    } catch (Exception e) {
                    }
                }

                // peekDrawable may return null or throw, and both cases are written as an empty
                // block. A drawable that is not a BitmapDrawable fails the cast and ends in the
                // general catch, which deletes the file.
                writeBitmap(outData,
                        wallDrawable != null ? ((BitmapDrawable) wallDrawable)
                                .getBitmap()
                                : null);

                // lock screen bg
                int bgLength;
                FileInputStream fis = null;
                try {
                    final File f = new File(context.getFilesDir(),
                            "lockbg");
                    fis = new FileInputStream(f);
                    // available() is taken as the file size. The loop reads until that many bytes
                    // arrive or the stream ends, and only the bytes actually read are written.
                    final int count = fis.available();
                    final byte[] bgRaw = new byte[count];
                    int offset = 0, read = 0;
                    while (offset < count) {
                        read = fis.read(bgRaw, offset, count - offset);
                        if (read == -1)
                            break;
                        offset += read;
                    }
                    if (offset > count)
                        offset = count;
                    bgLength = offset;
                    if (offset > 0) {
                        outData.writeInt(offset);
                        outData.write(bgRaw, 0, offset);
                    }
                    fis.close();
                } catch (Exception e) {
                    bgLength = 0;
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                        }
                    }
                }
                // A missing file, an empty file or a read error all lead here with an empty block,
                // so the lock background slot is still written.
                if (bgLength == 0)
                    outData.writeInt(0);

                // The three sections must stay in the order in which applyThemeData reads them.
                new AdCache(context)
                        .write(outData);
                new DeskItemHelper(context)
                        .write(outData);
                // lock screen
                new LockScreenHelper(context)
                        .write(outData);

                // all cells of launcher
                final ArrayList<ItemInfo> cells = AnallApp
                        .getInstance().getCellStore().getCells();
                // The cell count comes first, then each cell's own data; applyThemeData expects
                // every cell record to begin with its kind int.
                outData.writeInt(cells.size());
                if (!cells.isEmpty())
                    for (ItemInfo c : cells) {
                        c.write(outData);
                    }

                // Writes the final length into the placeholder; applyThemeData rejects the file
                // with -4 when this does not match its size.
                outData.seek(0);
                outData.writeLong(outData.length());

                flag = 1;
            } catch (FileNotFoundException e) {
                new File(outputName).delete();
                Log.e(TAG, "save theme can't found file ", e);
                flag = 0;
            } catch (OutOfMemoryError e) {
                flag = 0;
            } catch (Exception e) {
                new File(outputName).delete();
                Log.e(TAG, "save theme save data exception ", e);
                flag = 0;
            } finally {
                if (outData != null) {
                    try {
                        outData.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return flag;
    }

    /**
     * For APK themes the plugin supplies the data stream; for local themes null is passed. The
     * handler is created on the calling thread, which needs a Looper because Handler's no-argument
     * constructor binds to it. DataLoadThread receives the handler and callback to report back
     * through.
     */
    public void loadThemeAsync(Context context, LaunchTarget info,
                               CompletionCallback callback) {
        // load current theme
        DataInputStream in = null;

        if (!info.isDefault())
            in = (DataInputStream) PluginLoader.invokePluginMethod(
                    context, "getDataStream", info.resolveInfo,
                    true, info.type);
        ThemeHandler handler = new ThemeHandler(this, context);
        DataLoadThread thread = new DataLoadThread(this, info, context, in, handler,
                callback);
        thread.start();
    }

    /**
     * Runs CacheFileChecker on a daemon thread, so a pending check does not keep the process
     * alive.
     */
    public void fetchThemeAsync(Context context, String themeName,
                                StatusCallback callback) {
        CacheFileChecker checker = new CacheFileChecker(this, themeName, callback);
        Thread thread = new Thread(checker);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Local file themes come first, followed by APK themes.
     */
    public ArrayList<LaunchTarget> getThemeList(Context context) {
        ArrayList<LaunchTarget> list = new ArrayList<LaunchTarget>();
        // local theme files
        collectLocalThemes(list);
        // themes provided by APKs
        collectApkThemes(list, context);

        return list;
    }

    public void collectLocalThemes(ArrayList<LaunchTarget> list) {
        // Any non-empty name passes the name test, so this call only checks that external storage
        // is mounted.
        int flag = checkStorage(".anall");
        if (flag < 0)
            return;

        final File themeDir = new File(getThemeDir());
        final File[] files = themeDir.listFiles();
        // listFiles returns null for a missing directory, so either test ends the scan with no
        // entries.
        if (!themeDir.exists() || files == null || files.length == 0) {
            return;
        }
        Arrays.sort(files, new FileModifiedComparator(this));
        final DownloadTaskList taskList = DownloadManager.getInstance()
                .taskList;
        for (File file : files) {
            String fileName = file.getName();
            if (file.isFile()
                    && fileName.endsWith(".anall")) {
                // Files whose absolute path is in the download manager's task list are left out.
                if (!taskList.contains(file.getAbsolutePath())) {
                    // replace removes every occurrence of the extension, so blue.anall becomes
                    // blue, which is used as both key and label.
                    fileName = fileName.replace(".anall",
                            "");
                    list.add(new LaunchTarget(fileName, fileName));
                }
            }
        }
    }

    public void collectApkThemes(ArrayList<LaunchTarget> list, Context context) {
        // Activities that answer this action are treated as theme packages.
        Intent intent = new Intent(
                "com.talnotor.wp8.theme.VIEW");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolves = pm.queryIntentActivities(intent,
                PackageManager.GET_ACTIVITIES);
        if (resolves != null && !resolves.isEmpty()) {
            for (ResolveInfo resolve : resolves) {
                final String[] names = (String[]) PluginLoader
                        .invokePluginMethod(context, "getThemeNames",
                                resolve, true);
                // Packages whose plugin returns no names are skipped.
                if (names == null || names.length == 0) {
                    continue;
                }
                // Targets are added from the last name to the first; each keeps its index into the
                // names array and a label prefixed with [APK].
                for (int i = names.length - 1; i >= 0; i--) {
                    list.add(new LaunchTarget(resolve, i, "[APK]"
                            + names[i]));
                }
            }
        }
    }
}
