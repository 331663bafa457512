/*
 * Registers a new UserCenterStateImpl in the module registry under the "usercenter" key as the
 * UserCenterState implementation each time onRegister runs.
 */
package com.lansavik.module.usercenter.activity;

import com.lansavik.core.ModuleRegister;
import com.lansavik.core.ModuleRegistry;
import com.lansavik.module.usercenter.impl.UserCenterStateImpl;
import com.lansavik.modules.usercenter.UserCenterState;

public class VipRegisterImp implements ModuleRegister {

    @Override
    public void onRegister(ModuleRegistry registry) {
        registry.register("usercenter", UserCenterState.class, new UserCenterStateImpl());
    }
}
