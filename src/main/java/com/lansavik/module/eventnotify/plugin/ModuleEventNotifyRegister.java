/*
 * Registers one EventNotifyModuleImpl instance with the registry under the key "eventNotify",
 * exposed through the EventNotifyModule type, whenever onRegister runs.
 */
package com.lansavik.module.eventnotify.plugin;

import com.lansavik.modules.eventnotify.EventNotifyModule;
import com.lansavik.core.ModuleRegister;
import com.lansavik.core.ModuleRegistry;

public class ModuleEventNotifyRegister implements ModuleRegister {

    @Override
    public void onRegister(ModuleRegistry registry) {
        registry.register("eventNotify", EventNotifyModule.class, new EventNotifyModuleImpl());
    }
}
