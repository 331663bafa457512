package com.lansavik.modules.wallpaper;

/**
 * The type the old wallpaper register binds "wallpaper" under.
 */
public interface WallpaperModule {
}
