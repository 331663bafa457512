package com.lansavik.modules.theme.event;

/**
 * Posted when the current home screen was saved as a theme.
 */
public class ThemeSavedEvent {

    public final int requestCode;

    public final String themeName;

    public ThemeSavedEvent(int requestCode, String themeName) {
        this.requestCode = requestCode;
        this.themeName = themeName;
    }
}
