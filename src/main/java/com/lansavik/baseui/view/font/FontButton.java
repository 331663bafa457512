/*
 * Builds a Button that takes the current FontManager typeface once, right after the superclass
 * constructor has applied its attributes, so a bold or italic textStyle given there is kept;
 * layout previews in edit mode keep the default face.
 */
package com.lansavik.baseui.view.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A Button in the typeface of {@link FontManager}. */
public class FontButton extends Button {

    public FontButton(Context context) {
        super(context);
        init();
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (!isInEditMode())
            FontManager.getInstance().apply(this);
    }
}
