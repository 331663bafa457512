/*
 * Puts the theme tint on a RatingBar's filled part only: applyTint recolors the progress layer of
 * a layered progress drawable, and each drawable replacement runs the tint pass again.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.RatingBar;

import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.theme.Themeable;

public class WpRatingBar extends RatingBar implements Themeable {

    public WpRatingBar(Context context) {
        this(context, null);
    }

    public WpRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WpRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void applyTint(int tint) {
        Drawable d = getProgressDrawable();
        if (d instanceof LayerDrawable) {
            LayerDrawable layer = (LayerDrawable) d;
            Drawable progress = layer.findDrawableByLayerId(android.R.id.progress);
            // SRC_IN keeps the layer's shape and alpha but swaps its color for tint, so the other
            // layers keep their own colors.
            progress.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void setProgressDrawable(Drawable d) {
        super.setProgressDrawable(d);
        // The tint lives on the drawable itself, so a newly set drawable has to be tinted again.
        ColorUtils.applyTint(this);
    }
}
