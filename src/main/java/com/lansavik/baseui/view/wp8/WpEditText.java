/*
 * An edit text whose background outline follows the accent color and whose text and hint follow
 * the theme color. initEditText registers for accent colors and sets black text and a
 * half-transparent black hint as defaults. When setThemeColor is called, it replaces both colors,
 * stores a faint highlight color and registers for accent again. A disabled field draws through a
 * translucent layer in onDraw.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.lansavik.baseui.R;
import com.lansavik.baseui.view.theme.Accentable;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.theme.DrawableUtils;
import com.lansavik.baseui.view.theme.Themeable;
import com.lansavik.baseui.view.font.FontEditText;

/**
 * Wp8样式EditText
 */
public class WpEditText extends FontEditText implements Accentable, Themeable {
    public WpEditText(Context context) {
        this(context, null);
        initEditText();
    }

    public WpEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEditText();
    }

    public WpEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initEditText();
    }

    @Override
    public void setAccentColor(int color) {
        // A new state background is built for every accent color received.
        setBackground(createBackground(color));
    }

    protected void initEditText() {
        ColorUtils.register((Accentable) this);
        setCursorVisible(true);
        //default text color
        setTextColor(Color.BLACK);
        //default hint color: half transparent black
        setHintTextColor(0x80000000);
    }

    Drawable defaultBackground;

    @Override
    public void setBackground(Drawable background)
    {
        setBackgroundDrawable(background);
    }

    private Drawable createBackground(int color) {
        Drawable result;
        // Below API 11, a fixed selector resource is used and the color is ignored. Otherwise the
        // focused shape gets its stroke recolored, and a StateListDrawable shows it only when the
        // field is enabled and focused. The disabled state falls back to the default shape, and
        // the empty state set is the last entry, so every other state does too.
        if (Build.VERSION.SDK_INT < 11) {
            result = getResources().getDrawable(R.drawable.selector_edit_text);
        } else {
            defaultBackground = getResources().getDrawable(R.drawable.base_shape_edit_default);
            Drawable filledBackground = getResources().getDrawable(R.drawable.base_shape_edit_focused);
            (new DrawableUtils(getContext())).setStrokeColor(filledBackground, color);

            StateListDrawable d;
            result = d = new StateListDrawable();
            // mutate() gives each entry its own drawable state, so changes to it do not reach
            // other drawables loaded from the same resource.
            d.addState(new int[] {
                    android.R.attr.state_enabled, android.R.attr.state_focused
            }, filledBackground.mutate());
            d.addState(new int[] {
                    -android.R.attr.state_enabled
            }, defaultBackground.mutate());
            d.addState(new int[]{}, defaultBackground.mutate());
        }
        return result;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // While disabled, the text and background are drawn into a layer with alpha 0x88 (136 of
        // 255).
        if (!isEnabled()) {
            canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(),
                    0x88, 4);
        }
        super.onDraw(canvas);
    }

    @Override
    public void setThemeColor(int color) {
        // The highlight keeps the theme hue at alpha 0x20 (32 of 255).
        highlightColor = ColorUtils.withAlpha(0x20, color);
        ColorUtils.register((Accentable) this);
        setHintTextColor(color);
        setTextColor(color);
    }

    int highlightColor;
}
