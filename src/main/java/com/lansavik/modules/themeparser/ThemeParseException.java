package com.lansavik.modules.themeparser;

/**
 * A theme file could not be read.
 */
public class ThemeParseException extends Exception {

    public ThemeParseException(String message) {
        super(message);
    }

    public ThemeParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
