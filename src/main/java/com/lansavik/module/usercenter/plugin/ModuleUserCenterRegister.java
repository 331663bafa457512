/*
 * Registers one UserCenterServiceImpl instance under the "usercenter" key for both the
 * UserCenterService and UserCenterModule types, so both lookups share a single object. It then
 * runs VipRegisterImp against the same registry to add the UserCenterState entry.
 */
package com.lansavik.module.usercenter.plugin;

import com.lansavik.core.ModuleRegister;
import com.lansavik.core.ModuleRegistry;
import com.lansavik.module.usercenter.activity.VipRegisterImp;
import com.lansavik.modules.usercenter.UserCenterModule;
import com.lansavik.modules.usercenter.UserCenterService;

public class ModuleUserCenterRegister implements ModuleRegister {

    @Override
    public void onRegister(ModuleRegistry registry) {
        UserCenterServiceImpl service = new UserCenterServiceImpl();
        registry.register("usercenter", UserCenterService.class, service);
        registry.register("usercenter", UserCenterModule.class, service);

        new VipRegisterImp().onRegister(registry);
    }
}
