/*
 * A font-aware text view whose text color is the accent color delivered through ColorUtils. The
 * constructors chain to the three-argument form, which registers the view as Accentable.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.util.AttributeSet;

import com.lansavik.baseui.view.theme.Accentable;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.font.FontTextView;

public class WpColorTextView extends FontTextView implements Accentable {
    public WpColorTextView(Context context) {
        this(context, null);
    }

    public WpColorTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WpColorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The cast selects the Accentable form of register.
        ColorUtils.register((Accentable) this);
    }

    @Override
    public void setAccentColor(int color) {
        setTextColor(color);
    }
}
