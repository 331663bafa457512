/*
 * Draws a bitmap centre-cropped into the drawable's bounds. onBoundsChange works out the source
 * rectangle each time the bounds change, and draw scales that part, with filtering, onto the
 * bounds.
 */
package com.lansavik.module.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lansavik.baseui.view.theme.PaintedDrawable;

/**
 * A cell's background picture, centre-cropped to fill the cell.
 */
public class BackPicDrawable extends PaintedDrawable {
    private final Bitmap bitmap;
    private final Rect src = new Rect();

    public BackPicDrawable(Bitmap bitmap) {
        super(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        this.bitmap = bitmap;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (bitmap == null || bounds.isEmpty()) {
            return;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // Keeps the largest middle part of the picture with the bounds' aspect ratio.
        if ((long) bw * bounds.height() > (long) bh * bounds.width()) {
            // For example, a 400x200 picture in 100x100 bounds is relatively wider, so w =
            // 200*100/100 = 200 and src is (100,0,300,200). The long casts keep the products from
            // overflowing int.
            int w = (int) ((long) bh * bounds.width() / bounds.height());
            src.set((bw - w) / 2, 0, (bw + w) / 2, bh);
        } else {
            int h = (int) ((long) bw * bounds.height() / bounds.width());
            src.set(0, (bh - h) / 2, bw, (bh + h) / 2);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, src, getBounds(), paint);
        }
    }
}
