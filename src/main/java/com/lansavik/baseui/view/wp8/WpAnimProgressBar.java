/*
 * Shows an indeterminate progress bar drawn by a CircleProgressDrawable and passes theme colors on
 * to that drawable. Every constructor path ends in setup(), which switches the bar to
 * indeterminate mode, builds the drawable from the progress_window_circle dimension, installs it
 * and then registers the bar with ColorUtils.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.lansavik.baseui.R;
import com.lansavik.baseui.view.theme.CircleProgressDrawable;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.theme.Themeable;

public class WpAnimProgressBar extends ProgressBar implements Themeable {

    public WpAnimProgressBar(Context context) {
        this(context, null);
    }

    public WpAnimProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public WpAnimProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    private void setup() {
        setIndeterminate(true);
        Resources resources = getContext().getResources();
        // The drawable is kept in a field so setThemeColor recolors the same instance the bar is
        // showing.
        indeterminateDrawable = new CircleProgressDrawable(
                resources.getDimensionPixelSize(R.dimen.progress_window_circle),
                0.3f);
        setIndeterminateDrawable(indeterminateDrawable);
        ColorUtils.register(this);
    }

    private CircleProgressDrawable indeterminateDrawable;

    @Override
    public void setThemeColor(int color) {
        // The field stays null until setup() assigns it, so a theme color that arrives before then
        // is skipped.
        if (null != indeterminateDrawable)
            indeterminateDrawable.setThemeColor(color);
    }
}
