package com.lansavik.modules.weather;

import android.content.Context;

/**
 * The "weather" module: makes the weather manager.
 */
public interface WeatherModule {

    WeatherManager createManager(Context context);

    WeatherManager get(Context context);
}
