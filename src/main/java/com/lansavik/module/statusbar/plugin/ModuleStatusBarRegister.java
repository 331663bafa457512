/*
 * Registers a new StatusBarPlugin with the module registry under the name "StatusBar" for the
 * StatusBarModule type.
 */
package com.lansavik.module.statusbar.plugin;

import com.lansavik.modules.statusbar.StatusBarModule;
import com.lansavik.core.ModuleRegistry;
import com.lansavik.core.ModuleRegister;

public class ModuleStatusBarRegister implements ModuleRegister {

    @Override
    public void onRegister(ModuleRegistry registry) {
        registry.register("StatusBar", StatusBarModule.class, new StatusBarPlugin());
    }
}
