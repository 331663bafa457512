package com.lansavik.module.lockscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A panel of the lock screen that is inflated from a layout and binds its children in
 * onFinishInflate.
 */
public abstract class KeyguardViewBase extends FrameLayout {

    public KeyguardViewBase(Context context) {
        super(context);
    }

    public KeyguardViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyguardViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
