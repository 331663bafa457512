package com.lansavik.baseui.view.theme;

/**
 * A view that follows the theme color. Implementers override the one form they use; the defaults
 * hand the color down the chain applyTint -> applyThemeColor -> setThemeColor, so that
 * {@link ColorUtils#applyTheme(Themeable)} reaches every kind of implementer with one call.
 */
public interface Themeable {

    default void applyTint(int tint) {
        applyThemeColor(tint);
    }

    default void applyThemeColor(int themeColor) {
        setThemeColor(themeColor);
    }

    default void setThemeColor(int color) {
    }

    /** Told the theme mode (light or dark background) whenever the theme changes. */
    default void onThemeChanged(int themeIndex) {
    }
}
