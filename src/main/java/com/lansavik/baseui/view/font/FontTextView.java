/*
 * Builds a TextView that gets the FontManager typeface when it is constructed, after the
 * superclass has read its attributes, so any bold or italic style from them is kept; edit-mode
 * previews leave the face unchanged.
 */
package com.lansavik.baseui.view.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView in the typeface of {@link FontManager}. */
public class FontTextView extends TextView {

    public FontTextView(Context context) {
        super(context);
        init();
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (!isInEditMode())
            FontManager.getInstance().apply(this);
    }
}
