package com.lansavik.modules.themes;

/**
 * The type the old themes register binds "themes" under.
 */
public interface ThemesModule {
}
