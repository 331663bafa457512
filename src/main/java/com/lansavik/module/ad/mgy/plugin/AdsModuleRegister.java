/*
 * Registers a newly created AdModuleImpl with the module registry under the key "AdModule" and the
 * AdModule interface.
 */
package com.lansavik.module.ad.mgy.plugin;

import com.lansavik.core.ModuleRegistry;
import com.lansavik.core.ModuleRegister;
import com.lansavik.modules.ad.AdModule;

public class AdsModuleRegister implements ModuleRegister {
    @Override
    public void onRegister(ModuleRegistry moduleRegistry) {
        moduleRegistry.register("AdModule", AdModule.class, new AdModuleImpl());
    }
}
