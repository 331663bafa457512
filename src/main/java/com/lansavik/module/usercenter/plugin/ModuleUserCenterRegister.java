package com.lansavik.module.usercenter.plugin;

import com.lansavik.core.ModuleRegister;
import com.lansavik.core.ModuleRegistry;
import com.lansavik.module.usercenter.activity.VipRegisterImp;
import com.lansavik.modules.usercenter.UserCenterService;

public class ModuleUserCenterRegister implements ModuleRegister {

    @Override
    public void onRegister(ModuleRegistry registry) {
        registry.register("usercenter", UserCenterService.class, new UserCenterServiceImpl());

        // Also registers UserCenterState, so this one register installs both user center
        // interfaces.
        new VipRegisterImp().onRegister(registry);
    }
}
