/*
 * Edit text whose text, hint and background are all tinted from one theme colour. applyThemeColor
 * builds a state-list background once, with a stronger tint while enabled and focused and a weaker
 * one otherwise. On later calls it recolours the same two drawables in place rather than replacing
 * the background.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.theme.Themeable;
import com.lansavik.baseui.view.theme.ThemeColorDrawable;
import com.lansavik.baseui.view.font.FontEditText;

public class WpThemedEditText extends FontEditText implements Themeable {

    /**
     * Used for both the disabled and the default state of the state list.
     */
    private ThemeColorDrawable normalBackground;
    private ThemeColorDrawable focusedBackground;

    public WpThemedEditText(Context context) {
        this(context, null);
    }

    public WpThemedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public WpThemedEditText(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setEnabled(true);
        setCursorVisible(true);
        ColorUtils.applyTheme((Themeable) this);
    }

    @Override
    public void applyThemeColor(int accentColor) {
        setHintTextColor(accentColor);
        setTextColor(accentColor);

        // Alpha 99 for the focused fill against 51 for every other state, so focus shows as a
        // stronger tint.
        int focusedColor = ColorUtils.withAlpha(99, accentColor);
        int normalColor = ColorUtils.withAlpha(51, accentColor);

        if (null == normalBackground) {
            normalBackground = new ThemeColorDrawable(normalColor);
            focusedBackground = new ThemeColorDrawable(focusedColor);

            StateListDrawable states = new StateListDrawable();
            // A state list takes the first matching entry, so the empty catch-all set must stay
            // last.
            states.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, focusedBackground);
            states.addState(new int[]{-android.R.attr.state_enabled}, normalBackground.mutate());
            states.addState(new int[]{}, normalBackground.mutate());

            setBackgroundDrawable(states);
        } else {
            normalBackground.updateColor(normalColor);
            focusedBackground.updateColor(focusedColor);
            normalBackground.invalidateSelf();
        }
    }
}
