/*
 * Registers SearchModuleImpl under the key "search" for the SearchModule interface when the
 * registry calls onRegister.
 */
package com.lansavik.module.search.plugin;

import com.lansavik.core.ModuleRegistry;
import com.lansavik.core.ModuleRegister;
import com.lansavik.modules.search.SearchModule;

public class ModuleSearchRegister implements ModuleRegister {
	@Override
	public void onRegister(ModuleRegistry registry) {
		registry.register("search", SearchModule.class, new SearchModuleImpl());
	}
}
