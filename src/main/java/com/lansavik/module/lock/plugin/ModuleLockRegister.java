/*
 * Registers one LockModuleImpl instance under the name "lock" for the LockModule type when the
 * registry calls onRegister.
 */
package com.lansavik.module.lock.plugin;

import com.lansavik.core.ModuleRegister;
import com.lansavik.core.ModuleRegistry;
import com.lansavik.modules.lock.LockModule;

public class ModuleLockRegister implements ModuleRegister {

    @Override
    public void onRegister(ModuleRegistry serviceRegistry) {
        serviceRegistry.register("lock", LockModule.class, new LockModuleImpl());
    }
}
