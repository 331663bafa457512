/*
 * Hooks the intruder module into the registry, giving it a new IntruderCaptureImpl each time
 * onRegister runs, keyed by both name and interface.
 */
package com.lansavik.module.intruder.plugin;

import com.lansavik.core.ModuleRegister;
import com.lansavik.core.ModuleRegistry;
import com.lansavik.modules.intruder.IntruderCapture;

/**
 * Registers IntruderCaptureImpl as the IntruderCapture under the name "intruder".
 */
public class ModuleIntruderRegister implements ModuleRegister {

    @Override
    public void onRegister(ModuleRegistry registry) {
        registry.register("intruder", IntruderCapture.class, new IntruderCaptureImpl());
    }
}
