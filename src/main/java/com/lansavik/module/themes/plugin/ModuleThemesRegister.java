package com.lansavik.module.themes.plugin;

import com.lansavik.modular.ModuleRegister;
import com.lansavik.modular.ModuleRegistry;
import com.lansavik.modules.themes.ThemesModule;

public class ModuleThemesRegister implements ModuleRegister {
    @Override
    public void register(ModuleRegistry registry) {
        // Binds the name "themes" and the ThemesModule type to a new ThemesModuleImpl.
        registry.addModule("themes", ThemesModule.class, new ThemesModuleImpl());
    }
}
