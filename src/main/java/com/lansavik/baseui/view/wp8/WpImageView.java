/*
 * An image view that keeps its own reference to the drawable it shows and tints it with the theme
 * color, optionally over a circular accent background. initAttributes reads use_circle and src,
 * initializes ViewInitializer if needed, creates the DrawableUtils helper, sets the circle
 * background when use_circle is true and registers for accent colors. setImageDrawable only
 * records the drawable (clearing the view for null) and registers for theme colors; a non-null
 * image is handed to the superclass in setThemeColor, after an SRC_IN color filter is applied.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lansavik.baseui.R;
import com.lansavik.baseui.view.theme.Accentable;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.theme.DrawableUtils;
import com.lansavik.baseui.view.theme.Themeable;
import com.lansavik.baseui.view.ViewInitializer;

public class WpImageView extends ImageView implements Accentable, Themeable {

    public WpImageView(Context context) {
        super(context);
        initAttributes(null);
    }

    public WpImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public WpImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    protected void initAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.WpImageView);
        // use_circle defaults to false and src to null, so without these attributes no background
        // and no image are set here.
        useCircle = a.getBoolean(R.styleable.WpImageView_use_circle, false);
        image = a.getDrawable(R.styleable.WpImageView_src);
        a.recycle();
        if (!ViewInitializer.isInitialized())
            ViewInitializer.initialize(this);
        circleHelper = new DrawableUtils(getContext());
        if (useCircle)
            setBackgroundResource(R.drawable.base_layer_image_bg);

        // This goes through the overridden setImageDrawable, so the image is only recorded and
        // registered for theme tinting.
        if (image != null)
            setImageDrawable(image);

        ColorUtils.register((Accentable) this);
    }

    private Drawable image = null;
    private boolean useCircle;
    private DrawableUtils circleHelper;

    @Override
    public void setAccentColor(int color) {
        if (useCircle) {
            // The circle background is rebuilt from the current background; the accent color is
            // not passed to applyCircleBackground.
            setBackgroundDrawable(circleHelper.applyCircleBackground(getBackground()));
            invalidate();
        }
    }

    @Override
    public void setThemeColor(int color) {
        // circleHelper is assigned in initAttributes, which runs after the superclass constructor,
        // so calls that arrive before then do nothing.
        if (circleHelper != null && image != null) {

            // SRC_IN keeps the image's alpha and replaces its colors with the theme color, turning
            // the image into a single-color shape.
            image.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            super.setImageDrawable(image);
        }
    }

    @Override
    public void setImageResource(int resId) {
        // The resource is loaded and routed through setImageDrawable so it is tinted like any
        // other image.
        setImageDrawable(getResources().getDrawable(resId));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        image = drawable;
        if (drawable == null)
            super.setImageDrawable(null);
        ColorUtils.register((Themeable) this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On attach, the stored drawable's visibility is set to match the view's, and detaching
        // hides it. Passing false for restart leaves any animation where it was.
        if (image != null)
            image.setVisible(getVisibility() == View.VISIBLE, false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (image != null)
            image.setVisible(false, false);
    }
}
