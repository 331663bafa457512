package com.lansavik.modules.settings.event;

/**
 * Posted when the weather is switched on or off on the time cell.
 */
public class WeatherDisplayEvent {

    public final boolean enabled;

    public WeatherDisplayEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
