/*
 * A font-aware button whose background, text and optional centered image follow theme colors from
 * ColorUtils. Each constructor runs init(), which initializes ViewInitializer if that has not
 * happened yet and registers the button for theme and accent callbacks. Any background set through
 * either setter is wrapped by a lazily created DrawableUtils, and setThemeColor later recolors
 * that same helper. currentColor holds the last theme color, so setEnabled can restore it after
 * the disabled state has dimmed the text and background.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;

import com.lansavik.baseui.R;
import com.lansavik.baseui.view.theme.Accentable;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.theme.DrawableUtils;
import com.lansavik.baseui.view.theme.Themeable;
import com.lansavik.baseui.view.ViewInitializer;
import com.lansavik.baseui.view.font.FontButton;

public class WpButton extends FontButton implements Accentable, Themeable {
    public WpButton(Context context) {
        super(context);
        init();
    }

    public WpButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WpButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The image is tinted with the current accent color and the text is cleared, so the image
     * drawn in onDraw is the only content. A null image leaves the text as it is and stops the
     * image being drawn.
     */
    public void setImage(Drawable image)
    {
        this.image = image;
        if (null != image)
        {
            DrawableCompat.setTint(image, ColorUtils.getInstance().getAccentColor());
            setText("");
        }
    }

    Drawable image;

    public void setupTheme() {
        setBackgroundResource(R.drawable.base_layer_button);
        ColorUtils.register((Themeable) this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Moves the origin to the button's center before drawing. For example, with width 200 and
        // height 80 the origin is (100,40), so an image whose bounds are centered on 0,0 appears
        // centered on the button.
        canvas.translate(getWidth() / 2, getHeight() / 2);
        if (null != image)
        {
            image.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void setBackground(Drawable background)
    {
        // The newer setter is routed into setBackgroundDrawable so that both entry points get the
        // DrawableUtils wrapping.
        setBackgroundDrawable(background);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setBackgroundDrawable(Drawable background) {
        // In the layout editor the background is applied unchanged. Otherwise DrawableUtils is
        // created on first use with the application context and wraps the background.
        if (isInEditMode()) {
            super.setBackgroundDrawable(background);
        } else {
            if (null == drawableUtils)
                drawableUtils = new DrawableUtils(getContext().getApplicationContext());

            super.setBackgroundDrawable(drawableUtils.applyBackground(background));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Acts only when the state actually changes. Disabling sets the background and text alpha
        // to 144 of 255. Enabling restores full alpha and applies the stored currentColor to both
        // the helper and the text.
        if (isEnabled() != enabled) {
            super.setEnabled(enabled);
            if (!enabled) {
                getBackground().setAlpha(144);
                ColorUtils.register((Themeable) this);
                setTextColor(ColorUtils.withAlpha(144, getCurrentTextColor()));
            } else {
                getBackground().setAlpha(255);
                ColorUtils.register((Themeable) this);
                if (null != drawableUtils)
                    drawableUtils.setColor(currentColor);
                setTextColor(currentColor);
            }
        }
    }

    @Override
    public void setAccentColor(int color) {

    }

    @Override
    public void setThemeColor(int color) {
        if (null != image)
            DrawableCompat.setTint(image, color);
        // Calling again with the same color only retints the image. A disabled button stores the
        // plain color in currentColor but shows its disabled variant, so enabling it later can
        // return to the plain color.
        if (currentColor != color) {
            currentColor = color;
            if (!isEnabled()) {
                color = ColorUtils.disabledColor(color);
            }
            if (null != drawableUtils)
                drawableUtils.setColor(color);
            setTextColor(color);
        }
    }

    private void init() {
        if (!ViewInitializer.isInitialized())
            ViewInitializer.initialize(this);
        ColorUtils.register((Themeable) this);
        ColorUtils.register((Accentable) this);
    }

    /**
     * Null until the first background is set outside edit mode.
     */
    DrawableUtils drawableUtils;
    /**
     * The last theme color received, before any disabled adjustment; it starts at 0.
     */
    int currentColor;
}
