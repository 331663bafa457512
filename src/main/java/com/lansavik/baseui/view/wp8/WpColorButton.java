/*
 * A font-aware button whose background is rebuilt by ColorUtils, either from a fixed button_color
 * attribute or as the default button drawable. The constructors chain to the three-argument form
 * with the platform buttonStyle. That form reads the attribute and then runs init(), which
 * initializes ViewInitializer if needed and registers the button for theme colors.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.lansavik.baseui.R;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.theme.Themeable;
import com.lansavik.baseui.view.ViewInitializer;
import com.lansavik.baseui.view.font.FontButton;

public class WpColorButton extends FontButton implements Themeable {
    public WpColorButton(Context context) {
        this(context, null);
    }

    public WpColorButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public WpColorButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WpColorButton);
        // -1 stands for no button_color given, and in that case setThemeColor falls back to the
        // default drawable.
        buttonColor = a.getColor(R.styleable.WpColorButton_button_color, -1);
        a.recycle();
        init();
    }

    private int buttonColor;

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled button sets the current background to alpha 160 of 255; an enabled one sets
        // it back to 255.
        if (!enabled) {
            getBackground().setAlpha(160);
            ColorUtils.register(this);
        } else {
            getBackground().setAlpha(255);
            ColorUtils.register(this);
        }
    }

    @Override
    public void setThemeColor(int color) {
        // The incoming theme color is not used; each call only installs a freshly built
        // background.
        if (buttonColor != -1) {
            setBackgroundDrawable(ColorUtils.buttonDrawable(buttonColor));
        } else
            setBackgroundDrawable(ColorUtils.defaultButtonDrawable());
    }

    private void init() {
        if (!ViewInitializer.isInitialized())
            ViewInitializer.initialize(this);
        ColorUtils.register(this);
    }
}
