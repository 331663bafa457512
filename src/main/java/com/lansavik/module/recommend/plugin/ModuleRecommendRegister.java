/*
 * Registers the recommend module with the module registry under the key "recommend", pairing its
 * interface with a factory.
 */
package com.lansavik.module.recommend.plugin;

import com.lansavik.core.ModuleRegistry;
import com.lansavik.core.ModuleRegister;
import com.lansavik.modules.recommend.RecommendInterface;

public class ModuleRecommendRegister implements ModuleRegister {
    @Override
    public void onRegister(ModuleRegistry registry) {
        registry.register("recommend", RecommendInterface.class, new RecommendFactory());
    }
}
