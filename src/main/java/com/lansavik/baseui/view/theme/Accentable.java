package com.lansavik.baseui.view.theme;

/**
 * A view that follows the accent color. As with {@link Themeable}, the defaults pass the color
 * down applyAccent -> applyAccentColor -> setAccentColor, so the implementer overrides one form.
 */
public interface Accentable {

    default void applyAccent(int accent) {
        applyAccentColor(accent);
    }

    default void applyAccentColor(int accentColor) {
        setAccentColor(accentColor);
    }

    default void setAccentColor(int color) {
    }
}
