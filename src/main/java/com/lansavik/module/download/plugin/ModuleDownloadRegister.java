/*
 * Registers one DownloadModuleImpl instance with the registry under the key "download", exposed
 * through the DownloadModule type.
 */
package com.lansavik.module.download.plugin;

import com.lansavik.modules.download.DownloadModule;
import com.lansavik.core.ModuleRegister;
import com.lansavik.core.ModuleRegistry;

public class ModuleDownloadRegister implements ModuleRegister {
    @Override
    public void onRegister(ModuleRegistry registry) {
        registry.register("download", DownloadModule.class, new DownloadModuleImpl());
    }
}
