/*
 * Reads one named picture out of a theme file by walking its layout. It skips the fixed header,
 * works out from the format version which pictures the file holds, then reads length after length,
 * skipping each picture until it reaches the one named in the URI fragment. The file is opened for
 * each request and closed on every outcome.
 */
package com.imageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads "theme://PATH#NAME": a picture of the ".anall" theme file PATH. After the header (length,
 * format version, a reserved int, the uuid from version 10) the file holds the pictures, each as
 * its length and bytes: "screen_thumb", from version 2 "screen_thumb_pro", from version 7
 * "wallpaper".
 */
class ThemeImageRequestHandler extends RequestHandler {

    @Override
    public boolean canHandleRequest(Request data) {
        return data.uri != null && "theme".equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        String path = request.uri.getPath();
        String name = request.uri.getFragment();
        if (path == null || name == null) {
            throw new IOException("no theme picture in " + request.uri);
        }
        RandomAccessFile data = new RandomAccessFile(path, "r");
        try {
            data.readLong();
            int version = data.readInt();
            data.readInt();
            // From version 10 the header carries the uuid as a length-prefixed UTF string, which
            // has to be consumed before the first picture length can be read.
            if (version >= 10) {
                data.readUTF();
            }
            List<String> pictures = new ArrayList<String>(
                    Arrays.asList("screen_thumb", "screen_thumb_pro", "wallpaper"));
            // Version 1 and below keep only screen_thumb, versions 2 to 6 add screen_thumb_pro,
            // and version 7 and up also hold wallpaper. Asking a version 5 file for wallpaper
            // walks both of its pictures and ends in the exception below.
            if (version <= 6) {
                pictures.remove("wallpaper");
            }
            if (version <= 1) {
                pictures.remove("screen_thumb_pro");
            }
            for (String picture : pictures) {
                int len = data.readInt();
                // Each length is checked against the file size before an array is allocated for
                // it.
                if (len < 0 || len > data.length()) {
                    throw new IOException("bad picture length in " + path);
                }
                if (picture.equals(name)) {
                    byte[] bytes = new byte[len];
                    data.readFully(bytes);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, len);
                    if (bitmap == null) {
                        throw new IOException("no picture " + name + " in " + path);
                    }
                    return new Result(bitmap, Picasso.LoadedFrom.DISK);
                }
                data.skipBytes(len);
            }
        } finally {
            data.close();
        }
        throw new IOException("no " + name + " in " + path);
    }
}
