package com.lansavik.module.lockscreen.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Prepares the lock screen wallpaper. With the shortcut corner on, the bottom-right square of the
 * given size (where the camera shortcut sits) is shaded, so that the shortcut stands out on any
 * wallpaper; otherwise the picture is left as it is.
 */
public class ImageTransform implements Transformation {

    private final boolean shadeCorner;
    private final float cornerSize;

    public ImageTransform(boolean shadeCorner, float cornerSize) {
        this.shadeCorner = shadeCorner;
        this.cornerSize = cornerSize;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        if (!shadeCorner || cornerSize <= 0) {
            return source;
        }
        Bitmap result = source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        if (result == null) {
            return source;
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColor(0x40000000);
        canvas.drawRect(result.getWidth() - cornerSize, result.getHeight() - cornerSize, result.getWidth(),
                result.getHeight(), paint);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "lock-image(" + shadeCorner + "," + cornerSize + ")";
    }
}
