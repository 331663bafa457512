package com.lansavik.module.core.plugin;

import com.lansavik.core.ModuleRegister;
import com.lansavik.core.ModuleRegistry;
import com.lansavik.module.multiaccount.Interface.UserService;

/**
 * Registers the virtual core's users as the UserService under the name "core".
 */
public class ModuleCoreRegister implements ModuleRegister {

    @Override
    public void onRegister(ModuleRegistry registry) {
        registry.register("core", UserService.class, new UserServiceImpl());
    }
}
