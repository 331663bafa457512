/*
 * Registers a new ApiClientImpl with the module registry under the key "api" and the ApiClient
 * interface.
 */
package com.lansavik.module.api.plugin;

import com.lansavik.core.ModuleRegistry;
import com.lansavik.core.ModuleRegister;
import com.lansavik.login.api.ApiClient;

public class ModuleApiRegister implements ModuleRegister {

    @Override
    public void onRegister(ModuleRegistry moduleRegistry) {
        moduleRegistry.register("api", ApiClient.class, new ApiClientImpl());
    }

}
