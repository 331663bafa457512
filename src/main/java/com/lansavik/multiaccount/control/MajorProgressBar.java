package com.lansavik.multiaccount.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The bar of the multi-account splash: a horizontal progress bar (0..100) that can be tapped.
 */
public class MajorProgressBar extends ProgressBar {

    public MajorProgressBar(Context context) {
        this(context, null);
    }

    public MajorProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
        setClickable(true);
    }
}
