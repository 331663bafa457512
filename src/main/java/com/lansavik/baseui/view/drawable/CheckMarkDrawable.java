package com.lansavik.baseui.view.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.lansavik.baseui.R;

/**
 * A check mark made of a layer list: the frame always shows, and the layer with the id
 * drawable_color (the mark inside the frame) shows only in the checked state.
 */
public class CheckMarkDrawable extends Drawable {

    private final LayerDrawable layers;
    private final Drawable mark;
    private boolean checked;

    public CheckMarkDrawable(LayerDrawable layers) {
        // Mutated, so the mark's alpha does not reach other users of the same resource.
        this.layers = (LayerDrawable) layers.mutate();
        this.mark = this.layers.findDrawableByLayerId(R.id.drawable_color);
        updateMark();
    }

    private void updateMark() {
        if (mark != null) {
            mark.setAlpha(checked ? 255 : 0);
        }
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean nowChecked = false;
        for (int s : state) {
            if (s == android.R.attr.state_checked) {
                nowChecked = true;
                break;
            }
        }
        if (nowChecked != checked) {
            checked = nowChecked;
            updateMark();
            invalidateSelf();
            return true;
        }
        return false;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        layers.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return layers.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return layers.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        layers.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        layers.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        layers.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
