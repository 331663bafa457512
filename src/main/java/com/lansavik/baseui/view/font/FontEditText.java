/*
 * Builds an EditText that reads the FontManager typeface once, at construction, after its XML
 * attributes are applied, so the style set there survives; in the layout editor the manager is not
 * touched and the default face stays.
 */
package com.lansavik.baseui.view.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** A EditText in the typeface of {@link FontManager}. */
public class FontEditText extends EditText {

    public FontEditText(Context context) {
        super(context);
        init();
    }

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (!isInEditMode())
            FontManager.getInstance().apply(this);
    }
}
