/*
 * Queries only the _ID column of external media-store images, sorted by DATE_ADDED descending. It
 * turns each id into a content URI and returns the list from the background step.
 */
package com.lansavik.launcher.image.selector;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lansavik.general.async.SimpleSafeTask;

import java.util.ArrayList;
import java.util.List;

/** Lists the pictures of the media store, newest first, as {@link ImageItem}s. */
public class ImageListTask extends SimpleSafeTask<Object> {

    private final Context context;

    public ImageListTask(Context context) {
        // The application context keeps the task from holding on to an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Object doInBackgroundSafely() throws Exception {
        List<ImageItem> list = new ArrayList<ImageItem>();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor yields an empty list.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    list.add(new ImageItem(ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0))));
                }
            } finally {
                // Closed in finally, so a failing read does not leak the cursor.
                cursor.close();
            }
        }
        return list;
    }
}
