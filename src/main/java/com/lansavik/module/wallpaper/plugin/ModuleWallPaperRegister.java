/*
 * Registers a new WallpaperModuleImpl in the given registry, under the name "wallpaper", as the
 * WallpaperModule implementation.
 */
package com.lansavik.module.wallpaper.plugin;

import com.lansavik.core.ModuleRegister;
import com.lansavik.core.ModuleRegistry;
import com.lansavik.modules.wallpaper.WallpaperModule;

public class ModuleWallPaperRegister implements ModuleRegister {
    @Override
    public void onRegister(ModuleRegistry registry) {
        registry.register("wallpaper", WallpaperModule.class, new WallpaperModuleImpl());
    }
}
