/*
 * Registers the multi-account module with the module registry under the key "multiaccount",
 * pairing its interface with a factory.
 */
package com.lansavik.module.multiaccount.plugin;

import com.lansavik.core.ModuleRegistry;
import com.lansavik.core.ModuleRegister;
import com.lansavik.module.multiaccount.Interface.MultiAccountInterface;

public class ModuleMultiAccountRegister implements ModuleRegister {
    @Override
    public void onRegister(ModuleRegistry registry) {
        registry.register("multiaccount", MultiAccountInterface.class, new MultiAccountFactory());
    }
}
