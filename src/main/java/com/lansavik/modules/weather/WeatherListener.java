package com.lansavik.modules.weather;

import com.lansavik.modules.launcher.model.WeatherResult;

/**
 * Hears the weather and the location change.
 */
public interface WeatherListener {

    /** result 1 when the location was found. */
    void onLocationChanged(int result, String cityName);

    void onWeatherUpdated(WeatherResult result, String cityCode);
}
