/*
 * Gives subclasses one protected Paint to use in draw(Canvas). Because setAlpha and setColorFilter
 * write to that same paint, a subclass that draws only with it follows both without code of its
 * own.
 */
package com.lansavik.baseui.view.theme;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/** A translucent drawable that draws with one paint; alpha and colour filter go to that paint. */
public abstract class PaintedDrawable extends Drawable {

    protected final Paint paint;

    protected PaintedDrawable() {
        paint = new Paint();
    }

    protected PaintedDrawable(int paintFlags) {
        paint = new Paint(paintFlags);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        // Asks the host to redraw, so the new alpha shows at once.
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
