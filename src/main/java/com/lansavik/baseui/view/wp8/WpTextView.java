/*
 * Text view whose text colour follows the theme colour. The colour is re-applied on construction,
 * after state restore and whenever the enabled state changes, and ColorUtils.disabledColor gives a
 * dimmed colour while disabled.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.theme.Themeable;
import com.lansavik.baseui.view.font.FontTextView;

public class WpTextView extends FontTextView implements Themeable {

    public WpTextView(Context context) {
        super(context);

        ColorUtils.applyTheme((Themeable) this);
    }

    public WpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ColorUtils.applyTheme((Themeable) this);
    }

    public WpTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ColorUtils.applyTheme((Themeable) this);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        ColorUtils.applyTheme((Themeable) this);
    }

    @Override
    public void applyThemeColor(int themeColor) {
        int color = isEnabled() ? themeColor : ColorUtils.disabledColor(themeColor);
        setTextColor(color);
    }

    @Override
    public void setEnabled(boolean enable) {
        // Re-applying the theme after the state change lets applyThemeColor switch between the
        // normal and the dimmed colour.
        super.setEnabled(enable);
        ColorUtils.applyTheme((Themeable) this);
    }
}
