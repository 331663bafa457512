package com.lansavik.module.wallpaper.plugin;

import com.lansavik.modular.ModuleRegister;
import com.lansavik.modular.ModuleRegistry;
import com.lansavik.modules.wallpaper.WallpaperModule;

public class ModuleWallPaperRegister implements ModuleRegister {
    @Override
    public void register(ModuleRegistry registry) {
        // Binds the name "wallpaper" and the WallpaperModule type to a new WallpaperModuleImpl.
        registry.addModule("wallpaper", WallpaperModule.class, new WallpaperModuleImpl());
    }
}
