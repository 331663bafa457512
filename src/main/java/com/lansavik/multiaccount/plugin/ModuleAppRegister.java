package com.lansavik.multiaccount.plugin;

import com.lansavik.core.ModuleRegister;
import com.lansavik.core.ModuleRegistry;
import com.lansavik.modules.plugin.PluginLauncher;

/**
 * Registers the multi-account app's screen launcher as the PluginLauncher under the name "plugin".
 */
public class ModuleAppRegister implements ModuleRegister {

    @Override
    public void onRegister(ModuleRegistry registry) {
        registry.register("plugin", PluginLauncher.class, new AppPluginLauncher());
    }
}
