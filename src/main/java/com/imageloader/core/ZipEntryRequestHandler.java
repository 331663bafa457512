/*
 * Finds one entry in a zip, taken from the app's assets or the file system, and decodes it as a
 * bitmap. The URI path picks the zip and the q parameter picks the entry. The stream is read front
 * to back and closed whatever the outcome.
 */
package com.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Loads "zip://PATH?q=ENTRY": the picture ENTRY inside the zip file PATH, where a PATH under
 * /android_asset/ names a zip among the app's assets (as the clock packages are).
 */
class ZipEntryRequestHandler extends RequestHandler {

    static final String SCHEME = "zip";
    private static final String ASSET_PREFIX = "/android_asset/";

    private final Context context;

    ZipEntryRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return data.uri != null && SCHEME.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        String path = request.uri.getPath();
        String name = request.uri.getQueryParameter("q");
        if (path == null || name == null) {
            throw new IOException("no zip entry in " + request.uri);
        }
        // For a path of "/android_asset/clock/a.zip" the asset "clock/a.zip" is opened; any other
        // path is read as a file.
        InputStream in = path.startsWith(ASSET_PREFIX)
                ? context.getAssets().open(path.substring(ASSET_PREFIX.length()))
                : new FileInputStream(path);
        ZipInputStream zip = new ZipInputStream(in);
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // Names are compared exactly, so ENTRY must be the full path inside the zip. The
                // first matching file entry wins, and directories are passed over.
                if (!entry.isDirectory() && name.equals(entry.getName())) {
                    // The zip stream is positioned at this entry's data, so decoding reads just
                    // that entry.
                    Bitmap bitmap = BitmapFactory.decodeStream(zip);
                    if (bitmap == null) {
                        throw new IOException("not a picture: " + request.uri);
                    }
                    return new Result(bitmap, Picasso.LoadedFrom.DISK);
                }
            }
        } finally {
            zip.close();
        }
        throw new IOException("no " + name + " in " + path);
    }
}
