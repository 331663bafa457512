package com.lansavik.baseui.view.support;

/**
 * A view whose background follows the theme color. Registered with
 * {@link com.lansavik.baseui.view.theme.ColorUtils#register(ThemeColorListener)}, it is told the
 * new theme color whenever the theme color changes.
 */
public interface ThemeColorListener {

    void onBackColorChanged(int color);
}
