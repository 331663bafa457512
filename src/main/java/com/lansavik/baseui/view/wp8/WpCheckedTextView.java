/*
 * A checked text view whose text color follows the theme color from ColorUtils, switching to the
 * disabled variant while the view is disabled. Every constructor registers with ColorUtils right
 * after the superclass setup, and setEnabled registers again after each state change.
 */
package com.lansavik.baseui.view.wp8;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.theme.Themeable;

public class WpCheckedTextView extends CheckedTextView implements Themeable {
    public WpCheckedTextView(Context context) {
        super(context);
        ColorUtils.register(this);
    }

    public WpCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ColorUtils.register(this);
    }

    public WpCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ColorUtils.register(this);
    }

    /**
     * Only for API 21 and up, where the four-argument superclass constructor exists.
     */
    @TargetApi(21)
    public WpCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        ColorUtils.register(this);
    }

    @Override
    public void setThemeColor(int color) {
        // The choice between the plain and disabled color is made at each call from the current
        // enabled state.
        setTextColor(
                isEnabled()
                        ? color
                        : ColorUtils.disabledColor(color)
        );
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // setThemeColor reads isEnabled(), so registering again applies the color of the new state.
        ColorUtils.register(this);
    }
}
