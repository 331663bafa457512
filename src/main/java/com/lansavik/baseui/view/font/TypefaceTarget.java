package com.lansavik.baseui.view.font;

import android.graphics.Typeface;

/** A view that takes the application typeface from {@link FontManager}. */
public interface TypefaceTarget {
    void applyTypeface(Typeface typeface);
}
