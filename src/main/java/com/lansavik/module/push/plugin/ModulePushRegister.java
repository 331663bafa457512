/*
 * Registers the push module with the module registry under the key "AppPush", pairing its
 * interface with a factory.
 */
package com.lansavik.module.push.plugin;

import com.lansavik.core.ModuleRegistry;
import com.lansavik.core.ModuleRegister;
import com.lansavik.modules.push.AppPushInterface;

public class ModulePushRegister implements ModuleRegister {
    @Override
    public void onRegister(ModuleRegistry registry) {
        registry.register("AppPush", AppPushInterface.class, new PushFactory());
    }
}
