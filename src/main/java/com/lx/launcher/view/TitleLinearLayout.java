package com.lx.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The horizontal strip of page titles above a settings pager. The title of the current page is
 * drawn in its full colour, the others dimmed.
 */
public class TitleLinearLayout extends LinearLayout {

    public TitleLinearLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TitleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Marks the title at index as the current one. */
    public void setCurrentTextColor(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                TextView title = (TextView) child;
                int rgb = title.getCurrentTextColor() & 0x00FFFFFF;
                title.setTextColor((i == index ? 0xFF000000 : 0x80000000) | rgb);
            }
        }
    }
}
