/*
 * Registers the app-list module's two implementations under the name "appList": one for the
 * AppListService interface and one for the AppListModule interface.
 */
package com.lansavik.module.app.plugin;

import com.lansavik.modules.applist.AppListModule;
import com.lansavik.modules.applist.AppListService;
import com.lansavik.core.ModuleRegister;
import com.lansavik.core.ModuleRegistry;

public class ModuleAppListRegister implements ModuleRegister {
	@Override
	public void onRegister(ModuleRegistry registry) {
		registry.register("appList", AppListService.class, new AppListServiceImpl());
		registry.register("appList", AppListModule.class, new AppListModuleImpl());
	}
}
