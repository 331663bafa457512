/*
 * Declares a weather source: readings keyed by int in a SparseArrayCompat, listener registration,
 * the current city's name and code, and a refresh call.
 */
package com.lansavik.modules.weather;

import android.support.v4.util.SparseArrayCompat;

public interface WeatherManager {

    SparseArrayCompat<WeatherRes> getWeathers();

    void addListener(WeatherListener listener);

    void removeListener(WeatherListener listener);

    String getCityName();

    String getCityCode();

    void refresh();

    /**
     * One reading as two public ints.
     */
    public static class WeatherRes {
        public int condition; // 天气情况
        public int temperature;

        public WeatherRes(int condition, int temperature) {
            super();
            this.condition = condition;
            this.temperature = temperature;
        }
    }
}
