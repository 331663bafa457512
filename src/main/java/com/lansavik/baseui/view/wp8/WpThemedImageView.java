/*
 * Image view that tints its current drawable with the theme colour through DrawableUtils.tint when
 * it is constructed.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.theme.DrawableUtils;
import com.lansavik.baseui.view.theme.Themeable;

public class WpThemedImageView extends ImageView implements Themeable {

    public WpThemedImageView(Context context) {

        super(context);
        applyTint();
    }

    public WpThemedImageView(Context context, AttributeSet attrs) {

        super(context, attrs);
        applyTint();
    }

    public WpThemedImageView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        applyTint();
    }

    /**
     * Called from each constructor, so an override runs before a subclass's own fields are set; a
     * drawable set later is tinted only when the theme is applied again.
     */
    protected void applyTint() {
        ColorUtils.applyTheme((Themeable) this);
    }

    @Override
    public void applyThemeColor(int accentColor) {
        DrawableUtils.tint(getDrawable(), accentColor);
    }
}
