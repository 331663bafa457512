/*
 * Copies a cell's icon image into the app's files, decoding it at a reduced size first, and then
 * emits the cell to the subscriber. call checks the flags, saveImage works out the sample size and
 * writes the PNG, and decode opens a fresh stream for each decoding pass. Any IO or runtime
 * failure goes to onError instead of onNext.
 */
package com.lansavik.module.launcher.celledit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.lansavik.modules.launcher.model.CellItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.Subscriber;

/**
 * Saves a cell's picked icon image (flag 1) into the app's files, scaled down to the cell's size,
 * and points the cell at the saved copy. Flag 2 (new extra data) needs no copy. Emits the cell.
 */
public class SaveCellTask implements Observable.OnSubscribe<CellItem> {
    private final Context context;
    private final CellItem cellItem;
    private final int flags;
    private final int cellBlockWidth;

    public SaveCellTask(Context context, CellItem cellItem, int flags, int cellBlockWidth) {
        // Keeps the application context when there is one, so the task does not hold on to the
        // context it was given.
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        this.cellItem = cellItem;
        this.flags = flags;
        this.cellBlockWidth = cellBlockWidth;
    }

    @Override
    public void call(Subscriber<? super CellItem> subscriber) {
        try {
            if ((flags & 1) != 0) {
                String saved = saveImage(cellItem.getIconRes(), "icon");
                // A null result means nothing was copied (empty, non-local or unreadable value, or
                // already the saved file), so the cell keeps its old icon value.
                if (saved != null) {
                    cellItem.setIconRes(saved);
                }
            }
            subscriber.onNext(cellItem);
            subscriber.onCompleted();
        } catch (IOException | RuntimeException e) {
            subscriber.onError(e);
        }
    }

    /** Returns the file URI of the saved copy, or null when the value is no readable image. */
    private String saveImage(String uriString, String name) throws IOException {
        if (TextUtils.isEmpty(uriString)) {
            return null;
        }
        Uri uri = Uri.parse(uriString);
        String scheme = uri.getScheme();
        if (!"content".equals(scheme) && !"file".equals(scheme)) {
            return null;
        }
        File dir = new File(context.getFilesDir(), "cells");
        File target = new File(dir, cellItem.getCellId() + "_" + name + ".png");
        // When the cell already points at its own saved copy, nothing is rewritten; otherwise the
        // same file would be read and written at once.
        if (target.getAbsolutePath().equals(uri.getPath())) {
            return null;
        }
        // Target edge in pixels: the block width (at least 1) times the larger span, e.g. width
        // 200 with spans 2 by 1 gives 400.
        int maxSize = Math.max(1, cellBlockWidth) * Math.max(cellItem.getSpanX(), cellItem.getSpanY());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(uri, options);
        options.inSampleSize = 1;
        // Doubles the sample size while both halved dimensions still reach the target; e.g.
        // 3000x2000 with target 400 goes 1, 2, 4 and stops at 4 because 375 < 400, decoding about
        // 750x500. If the bounds pass read no size, the loop does not run and the size stays 1.
        while (options.outWidth / (options.inSampleSize * 2) >= maxSize
                && options.outHeight / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(uri, options);
        if (bitmap == null) {
            return null;
        }
        // The directory is created only once a bitmap exists, so an unreadable source leaves no
        // empty folder behind.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can not create " + dir);
        }
        FileOutputStream out = new FileOutputStream(target);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return Uri.fromFile(target).toString();
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        // A new stream on each call, since the bounds pass consumes the first one; a missing file
        // makes openInputStream throw, and that reaches onError.
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
