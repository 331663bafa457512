package com.lansavik.module.launcher;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A loaded tile picture. The pictures are loaded at the tile's pixel size, so the intrinsic size
 * is the bitmap's own pixel size, with no density scaling, and the picture fills the bounds it is
 * given.
 */
public class CellBitmapDrawable extends BitmapDrawable {

    public CellBitmapDrawable(Bitmap bitmap) {
        super(Resources.getSystem(), bitmap);
    }

    @Override
    public int getIntrinsicWidth() {
        Bitmap bitmap = getBitmap();
        return bitmap != null ? bitmap.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        Bitmap bitmap = getBitmap();
        return bitmap != null ? bitmap.getHeight() : -1;
    }
}
