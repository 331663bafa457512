/*
 * Registers a new LauncherProvider under the key "launcher" for the LauncherBridge type when the
 * module registry calls onRegister.
 */
package com.lansavik.module.launcher.plugin;

import com.lansavik.core.ModuleRegistry;
import com.lansavik.core.ModuleRegister;
import com.lansavik.modules.launcher.LauncherBridge;

public class ModuleLauncherRegister implements ModuleRegister {

    @Override
    public void onRegister(ModuleRegistry moduleRegistry) {

        moduleRegistry.register("launcher", LauncherBridge.class, new LauncherProvider());
    }
}
