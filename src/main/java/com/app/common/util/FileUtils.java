package com.app.common.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Folders on the storage, text of streams and bitmaps saved as files.
 */
public class FileUtils {

    /** Whether {@code dir} exists (or can be made) as a writable folder. */
    public static boolean isAvailable(String dir) {
        return dir != null && mkdirs(dir) && new File(dir).canWrite();
    }

    /** The root of the shared storage, without a trailing separator. */
    public static String getStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getSdcardPath() {
        return getStorageRoot();
    }

    /** Makes folder {@code path} and its parents; true when it exists afterwards. */
    public static boolean mkdirs(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs() || dir.isDirectory();
    }

    public static boolean makeDirs(String path) {
        return mkdirs(path);
    }

    public static boolean ensureDir(String path) {
        return mkdirs(path);
    }

    public static boolean createDir(String path) {
        return mkdirs(path);
    }

    /** The stream's content as UTF-8 text; the stream is closed. */
    public static String readString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** Saves {@code bitmap} at {@code path}, as PNG when the name ends with ".png", else JPEG. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        FileOutputStream out = null;
        try {
            File file = new File(path);
            mkdirs(file.getParent());
            out = new FileOutputStream(file);
            Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
