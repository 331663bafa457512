package com.lansavik.module.configure.plugin;

import com.lansavik.core.ModuleRegister;
import com.lansavik.core.ModuleRegistry;
import com.lansavik.modules.config.LockConfig2;
import com.lansavik.modules.configure.ConfigService;
import com.lansavik.modules.configure.LockConfig;

/**
 * Registers the settings under the name "configure": ConfigureModuleImpl for LockConfig,
 * ConfigService and the other settings interfaces it implements, PluginLockConfig for the lock
 * screen settings (LockConfig2).
 */
public class ModuleConfigureRegister implements ModuleRegister {

    @Override
    public void onRegister(ModuleRegistry registry) {
        ConfigureModuleImpl configure = new ConfigureModuleImpl();
        registry.register("configure", LockConfig.class, configure);
        registry.register("configure", ConfigService.class, configure);
        registry.register("configure", LockConfig2.class, new PluginLockConfig());
    }
}
