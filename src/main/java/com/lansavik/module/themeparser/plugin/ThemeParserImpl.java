/*
 * Two paths share one reader. parse(path) only reads an existing file, while parse(path, listener)
 * first writes the current desktop to the file and then reads it back, reporting progress. Each
 * successful read replaces currentTheme, which getCurrentTheme returns; the field is volatile, so
 * a theme read on one thread is visible to callers on another. Reading stops after the header's
 * uuid, so the images, colours and tiles that write stores are never read back here.
 */
package com.lansavik.module.themeparser.plugin;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.launcher.AppContextHolder;
import com.lansavik.modules.launcher.LauncherBridge;
import com.lansavik.modules.launcher.exception.LauncherException;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.theme.model.ThemeInfo;
import com.lansavik.modules.themeparser.ParseProgressListener;
import com.lansavik.modules.themeparser.ThemeParseException;
import com.lansavik.modules.themeparser.ThemeParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.UUID;

/**
 * Reads ".anall" theme files, as the theme storage writes them: an 8-byte mark, the format
 * version, 4 reserved bytes, then (from version 10) the theme's uuid as UTF, then the images.
 * The theme's name is its file name. Saving writes the current desktop in that format (version
 * 12): the mark holds the file length, two empty preview blocks, the wallpaper and the lock
 * screen background as image bytes, the theme and background colours, then the tiles.
 */
public class ThemeParserImpl implements ThemeParser {
    private static final String SUFFIX = ".anall";

    /**
     * Set only by read after a header has been parsed; null until the first successful read.
     */
    private volatile ThemeInfo currentTheme;

    @Override
    public FileFilter getFileFilter() {
        return new FileFilter() {
            @Override
            public boolean accept(File file) {
                // More than 16 bytes means room for the 8-byte mark, the 4-byte version and the 4
                // reserved bytes. The suffix match ignores case, so "Blue.ANALL" passes.
                return file.isFile() && file.getName().toLowerCase().endsWith(SUFFIX) && file.length() > 16;
            }
        };
    }

    @Override
    public ThemeInfo parse(String path) throws ThemeParseException {
        // With no listener there are no progress calls, and nothing is written.
        return read(path, null);
    }

    /** Saves the current desktop as the theme file at path (".anall" added) and reads it back. */
    @Override
    public void parse(String path, ParseProgressListener listener) throws IOException, ThemeParseException {
        // "themes/Blue" becomes "themes/Blue.anall", while "themes/Blue.ANALL" is kept unchanged.
        String file = path.toLowerCase().endsWith(SUFFIX) ? path : path + SUFFIX;
        // Write must finish before read. An IOException from write stops the call before reading,
        // so currentTheme stays as it was.
        write(AppContextHolder.get(), file);
        read(file, listener);
    }

    private static void write(Context context, String path) throws IOException {
        List<CellItem> cells;
        try {
            // The tiles are loaded before the file is opened, so a launcher failure leaves any
            // existing file untouched; the failure is rethrown as an IOException.
            cells = ServiceLocator.getModule("launcher", LauncherBridge.class).loadCellItems();
        } catch (LauncherException e) {
            throw new IOException(e);
        }
        new File(path).getParentFile().mkdirs();
        RandomAccessFile out = new RandomAccessFile(path, "rw");
        try {
            // Truncates the file so a shorter theme leaves no tail of an older one.
            out.setLength(0);
            // Placeholder for the mark; it is overwritten with the final file length at the end.
            out.writeLong(0L);
            out.writeInt(12);
            out.writeInt(0);
            // A new random uuid on every save, as 32 hex characters without dashes. writeUTF puts
            // a 2-byte length before it.
            out.writeUTF(UUID.randomUUID().toString().replace("-", ""));
            // These two zero ints are the two empty preview blocks: each is a length of 0 with no
            // bytes, the same as writeBlock with an empty array.
            out.writeInt(0);
            out.writeInt(0);
            Drawable wallpaper = WallpaperManager.getInstance(context).peekDrawable();
            ByteArrayOutputStream image = new ByteArrayOutputStream();
            // Only a BitmapDrawable wallpaper is saved, as PNG. Any other drawable, or null,
            // leaves the stream empty and gives a block of length 0.
            if (wallpaper instanceof BitmapDrawable) {
                ((BitmapDrawable) wallpaper).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, image);
            }
            writeBlock(out, image.toByteArray());
            File lockBg = new File(context.getFilesDir(), "lockbg");
            // The lock screen background is copied as raw bytes from the app's "lockbg" file, or
            // written as an empty block when that file is absent.
            writeBlock(out, lockBg.isFile() ? readAll(lockBg) : new byte[0]);
            out.writeInt(ColorUtils.getInstance().getThemeColor());
            out.writeInt(ColorUtils.getInstance().getBackgroundColor());
            // The count comes first so a reader knows how many tile blocks follow.
            out.writeInt(cells.size());
            for (CellItem cell : cells) {
                // Each tile is marshalled through a Parcel and stored as a length-prefixed block;
                // recycle returns the Parcel to its pool.
                Parcel parcel = Parcel.obtain();
                cell.writeToParcel(parcel, 0);
                writeBlock(out, parcel.marshall());
                parcel.recycle();
            }
            // Seeks back to the start to replace the placeholder: a 5000-byte file stores 5000 in
            // its first 8 bytes.
            out.seek(0L);
            out.writeLong(out.length());
        } finally {
            // The file is closed even when a write throws, but the partly written file is left in
            // place.
            out.close();
        }
    }

    /**
     * Writes a 4-byte big-endian length, then the bytes. An empty array writes only the 4 length
     * bytes.
     */
    private static void writeBlock(RandomAccessFile out, byte[] bytes) throws IOException {
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private static byte[] readAll(File file) throws IOException {
        // The buffer is sized from the file's length; readFully throws EOFException if the file is
        // shorter than that by the time it is read.
        byte[] bytes = new byte[(int) file.length()];
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            in.readFully(bytes);
        } finally {
            in.close();
        }
        return bytes;
    }

    @Override
    public ThemeInfo getCurrentTheme() {
        return currentTheme;
    }

    private ThemeInfo read(String path, ParseProgressListener listener) throws ThemeParseException {
        if (path == null) {
            throw new ThemeParseException("no theme file");
        }
        File file = new File(path);
        if (!file.isFile()) {
            throw new ThemeParseException("theme file not found: " + path);
        }
        // Progress 0 is reported only after the path checks pass, so a null or missing path throws
        // without any progress call.
        progress(listener, 0);
        RandomAccessFile in = null;
        try {
            in = new RandomAccessFile(file, "r");
            // Skips the 8-byte mark; the length stored there is not checked against the file.
            in.seek(8L);
            int version = in.readInt();
            // A zero or negative version is rejected. Positive versions below 10 are accepted but
            // carry no uuid.
            if (version <= 0) {
                throw new ThemeParseException("not a theme file: " + path);
            }
            in.skipBytes(4);
            // From version 10 a uuid follows the reserved bytes. Files written by this class use
            // version 12, so they carry one.
            String uuid = version >= 10 ? in.readUTF() : null;
            progress(listener, 50);

            String name = file.getName();
            if (name.toLowerCase().endsWith(SUFFIX)) {
                name = name.substring(0, name.length() - SUFFIX.length());
            }
            ThemeInfo info = new ThemeInfo();
            info.setUuid(uuid);
            // The id is the uuid when it is present and non-empty, otherwise the file name without
            // its suffix: a version 9 "Blue.anall" gets the id "Blue".
            info.setId(uuid != null && uuid.length() != 0 ? uuid : name);
            info.setName(name);
            // Assigned before 100 is reported, so a listener that reacts to 100 already sees the
            // new theme through getCurrentTheme.
            currentTheme = info;
            progress(listener, 100);
            return info;
        } catch (IOException e) {
            // Any IOException, including EOFException from a file too short for its header, is
            // wrapped as a ThemeParseException.
            throw new ThemeParseException("cannot read theme file: " + path, e);
        } finally {
            if (in != null) {
                try {
                    // A failure while closing is ignored, because the result is already settled.
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * A null listener makes this a no-op.
     */
    private static void progress(ParseProgressListener listener, int progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }
}
