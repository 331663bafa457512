/*
 * Registers one new LockScreenModuleImpl under the name "lockscreen" with the registry, exposed
 * through the LockScreenModule interface.
 */
package com.lansavik.module.lockscreen.plugin;

import com.lansavik.core.ModuleRegister;
import com.lansavik.core.ModuleRegistry;
import com.lansavik.modules.lockscreen.LockScreenModule;

public class ModuleLockScreenRegister implements ModuleRegister {

	@Override
	public void onRegister(ModuleRegistry registry) {
		registry.register("lockscreen", LockScreenModule.class, new LockScreenModuleImpl());
	}

}
