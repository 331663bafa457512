/*
 * Declares an ImageView subclass with no added behavior, only the constructors that layout
 * inflation needs.
 */
package com.talnotor.statusbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BatteyView extends ImageView {

    public BatteyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passes a default style attribute through to ImageView.
     */
    public BatteyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
