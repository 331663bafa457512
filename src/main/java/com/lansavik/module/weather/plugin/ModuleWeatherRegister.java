package com.lansavik.module.weather.plugin;

import com.lansavik.core.ModuleRegister;
import com.lansavik.core.ModuleRegistry;
import com.lansavik.modules.weather.WeatherModule;

/**
 * Registers WeatherModuleImpl as the WeatherModule under the name "weather".
 */
public class ModuleWeatherRegister implements ModuleRegister {

    @Override
    public void onRegister(ModuleRegistry registry) {
        registry.register("weather", WeatherModule.class, new WeatherModuleImpl());
    }
}
