package com.lansavik.modules.launcher.model;

/**
 * The weather of a city: temperature text and condition code.
 */
public class WeatherResult {

    private String temperature;

    private int condition;

    public WeatherResult(String temperature, int condition) {
        this.temperature = temperature;
        this.condition = condition;
    }

    public String getTemperature() {
        return temperature;
    }

    public int getCondition() {
        return condition;
    }
}
