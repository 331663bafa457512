package com.lansavik.module.wallpaper.plugin;

import com.lansavik.module.wallpaper.impl.WallpaperNavigatorImpl;

/**
 * The "wallpaper" module as the older ModuleWallPaperRegister binds it: the same navigator.
 */
public class WallpaperModuleImpl extends WallpaperNavigatorImpl {
}
