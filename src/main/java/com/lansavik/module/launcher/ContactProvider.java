package com.lansavik.module.launcher;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The contact photos that the contacts tile flips through. The photo list is read from the
 * contacts provider on a background thread, at first use and again when it is older than ten
 * minutes; until it is read, or when no contact has a photo, there is no photo to give.
 */
public class ContactProvider {

    private static final long RELOAD_INTERVAL = 10 * 60 * 1000L;

    private static ContactProvider instance;

    private final Context context;
    private final Random random = new Random();
    private volatile List<Uri> photoUris = new ArrayList<Uri>();
    private long loadedAt = -1;
    private boolean loading = false;

    public static synchronized ContactProvider getInstance(Context context) {
        if (instance == null) {
            instance = new ContactProvider(context.getApplicationContext());
        }
        return instance;
    }

    private ContactProvider(Context context) {
        this.context = context;
    }

    /** A photo of a random contact that has one, or null. */
    public Uri getPhotoUri() {
        reloadIfStale();
        List<Uri> uris = photoUris;
        if (uris.isEmpty()) {
            return null;
        }
        return uris.get(random.nextInt(uris.size()));
    }

    private synchronized void reloadIfStale() {
        long now = SystemClock.elapsedRealtime();
        if (loading || (loadedAt >= 0 && now - loadedAt < RELOAD_INTERVAL)) {
            return;
        }
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Uri> uris = queryPhotoUris();
                synchronized (ContactProvider.this) {
                    photoUris = uris;
                    loadedAt = SystemClock.elapsedRealtime();
                    loading = false;
                }
            }
        }, "contact-photos").start();
    }

    private List<Uri> queryPhotoUris() {
        List<Uri> uris = new ArrayList<Uri>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts.PHOTO_URI},
                    ContactsContract.Contacts.PHOTO_URI + " IS NOT NULL", null, null);
            while (cursor != null && cursor.moveToNext()) {
                String uri = cursor.getString(0);
                if (uri != null) {
                    uris.add(Uri.parse(uri));
                }
            }
        } catch (Exception e) {
            // No permission to read contacts: the tile shows colour shades only.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uris;
    }
}
