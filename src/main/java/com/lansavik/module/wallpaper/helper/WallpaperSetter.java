package com.lansavik.module.wallpaper.helper;

import android.app.WallpaperManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.lansavik.common.log.Logger;
import com.lansavik.module.appstore.R;

import java.io.InputStream;

/**
 * Applies a picture given by a file or content URI: a desktop paper (type 122) becomes the system
 * wallpaper, a lock screen paper (type 123) becomes the lock screen's wallpaper
 * ("lockscreen.wallpaper" in the default preferences, read by the lock screen module).
 */
public class WallpaperSetter {

    public static final int TYPE_DESKTOP = 122;
    public static final int TYPE_LOCKSCREEN = 123;

    private final Context context;
    private final int type;
    private final long paperId;

    public WallpaperSetter(Context context) {
        this(context, TYPE_DESKTOP, 0L);
    }

    public WallpaperSetter(Context context, int type, long paperId) {
        this.context = context.getApplicationContext();
        this.type = type;
        this.paperId = paperId;
    }

    /** Applies a picture chosen by the user as the desktop wallpaper. */
    public void applyImage(String uri) {
        new WallpaperSetter(context, TYPE_DESKTOP, 0L).apply(uri);
    }

    public void apply(final String uri) {
        if (uri == null) {
            return;
        }
        if (type == TYPE_LOCKSCREEN) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("lockscreen.wallpaper", uri).apply();
            return;
        }
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                InputStream in = null;
                try {
                    in = context.getContentResolver().openInputStream(Uri.parse(uri));
                    WallpaperManager.getInstance(context).setStream(in);
                    return true;
                } catch (Exception e) {
                    Logger.getInstance().error("set wallpaper " + paperId + " failed", e);
                    return false;
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                if (!ok) {
                    Toast.makeText(context, R.string.wallpaper_can_not_open_phone_paper, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }
}
