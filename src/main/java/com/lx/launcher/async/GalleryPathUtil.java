package com.lx.launcher.async;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.app.common.util.FileStore;
import com.app.common.util.ImageUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The folder the dynamic gallery tile shows (the app's own "gallery" folder unless the user picked
 * another), the decoding of its pictures, and the contact photos behind the contact tile.
 */
public class GalleryPathUtil {

    private static final String PREFS = "gallery_path";
    private static final String KEY_PATH = "path";
    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".bmp", ".gif", ".webp"};

    private static GalleryPathUtil instance;

    public static synchronized GalleryPathUtil getInstance() {
        if (instance == null) {
            instance = new GalleryPathUtil();
        }
        return instance;
    }

    /** The app's own gallery folder, where cropped pictures go by default. */
    static String getDefaultPath() {
        return AppPaths.getDownloadPathOrFallback("gallery");
    }

    /** True when path is a folder the user picked rather than the app's own. */
    public static boolean isCustomPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return !trim(path).equals(trim(getDefaultPath()));
    }

    private static String trim(String path) {
        return path.endsWith(File.separator) ? path.substring(0, path.length() - 1) : path;
    }

    public String getGalleryPath(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String path = prefs.getString(KEY_PATH, null);
        return TextUtils.isEmpty(path) ? getDefaultPath() : path;
    }

    public void setGalleryPath(Context context, String path) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_PATH, path).commit();
    }

    /** The folder whose pictures are listed. */
    public String getGalleryDir(Context context) {
        return getGalleryPath(context);
    }

    /** Makes the folder when missing; true when it is there to list and write into. */
    public static boolean prepareDir(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        File file = new File(dir);
        return file.isDirectory() || file.mkdirs();
    }

    /**
     * A picture by its suffix. In a prepared folder a file with no suffix counts too, as crops
     * into a picked folder are written without one.
     */
    public static boolean isImageFile(String name, boolean prepared) {
        if (name == null || name.startsWith(".")) {
            return false;
        }
        String lower = name.toLowerCase();
        for (String suffix : IMAGE_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return prepared && lower.indexOf('.') < 0;
    }

    public static Bitmap decodeBitmap(String path, int width, int height) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        return ImageUtils.decodeBitmap(path, width, height);
    }

    /**
     * Saves the ids of the contacts that have a photo (an ArrayList of Long) to datPath, for the
     * contact tile. False when the contacts cannot be read.
     */
    public boolean exportDat(Context context, String datPath) {
        ArrayList<Long> ids = new ArrayList<Long>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID},
                    ContactsContract.Contacts.PHOTO_ID + " IS NOT NULL", null, null);
            if (cursor == null) {
                return false;
            }
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        File dat = new File(datPath);
        if (dat.isDirectory()) {
            dat = new File(dat, "contacts.dat");
        }
        FileStore.save(ids, dat.getAbsolutePath());
        return true;
    }

    /** The photo of the contact with that id, scaled to about width x height, or null. */
    public Bitmap loadBitmap(Context context, long contactId, int width, int height) {
        return loadBitmap(context, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId), width, height);
    }

    /** The photo of the contact with that id and lookup key (found again after a re-sync), or null. */
    public Bitmap loadBitmap(Context context, long contactId, String lookupKey, int width, int height) {
        Uri uri = ContactsContract.Contacts.lookupContact(context.getContentResolver(),
                ContactsContract.Contacts.getLookupUri(contactId, lookupKey));
        return uri == null ? null : loadBitmap(context, uri, width, height);
    }

    private Bitmap loadBitmap(Context context, Uri uri, int width, int height) {
        ContentResolver resolver = context.getContentResolver();
        InputStream in = null;
        try {
            in = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri, true);
            if (in == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null && width > 0 && height > 0
                    && (bitmap.getWidth() > width || bitmap.getHeight() > height)) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
