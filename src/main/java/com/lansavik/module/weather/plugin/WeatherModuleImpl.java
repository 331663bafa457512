/*
 * Hands out a single WeatherManagerImpl for this module instance, made on the first createManager
 * or get call; get just calls createManager.
 */
package com.lansavik.module.weather.plugin;

import android.content.Context;

import com.lansavik.modules.weather.WeatherManager;
import com.lansavik.modules.weather.WeatherModule;

/**
 * The "weather" module: one weather manager per process, made on first use.
 */
public class WeatherModuleImpl implements WeatherModule {

    private WeatherManager mManager;

    @Override
    public synchronized WeatherManager createManager(Context context) {
        // Only the first call's context is used; the context of later calls is ignored.
        if (mManager == null) {
            mManager = new WeatherManagerImpl(context);
        }
        return mManager;
    }

    @Override
    public WeatherManager get(Context context) {
        return createManager(context);
    }
}
