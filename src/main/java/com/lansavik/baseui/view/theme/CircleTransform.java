/*
 * Crops the source to its centred square, then paints that square through a clamped bitmap shader
 * as a filled circle onto a new bitmap. As Picasso requires, the source is recycled, and only the
 * new bitmap is returned.
 */
package com.lansavik.baseui.view.theme;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops an image to the largest centred circle (round avatars).
 */
public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // For 200x100, size is 100 and the crop starts at x 50, y 0.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // createBitmap can hand back the source itself when the crop covers all of it; that bitmap
        // must not be recycled while it is still needed.
        if (squared != source) {
            source.recycle();
        }
        // getConfig() can be null for some bitmaps, so ARGB_8888 is the fallback.
        Bitmap.Config config = squared.getConfig() != null ? squared.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = Bitmap.createBitmap(size, size, config);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        // The circle already holds the pixels, so the square can be freed.
        squared.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        // Picasso uses this key when caching the transformed bitmap.
        return "circle";
    }
}
