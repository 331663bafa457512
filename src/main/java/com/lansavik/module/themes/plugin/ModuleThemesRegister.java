/*
 * Registers a new ThemesModuleImpl in the given registry, under the name "themes", as the
 * ThemesModule implementation.
 */
package com.lansavik.module.themes.plugin;

import com.lansavik.core.ModuleRegister;
import com.lansavik.core.ModuleRegistry;
import com.lansavik.modules.themes.ThemesModule;

public class ModuleThemesRegister implements ModuleRegister {
    @Override
    public void onRegister(ModuleRegistry registry) {
        registry.register("themes", ThemesModule.class, new ThemesModuleImpl());
    }
}
