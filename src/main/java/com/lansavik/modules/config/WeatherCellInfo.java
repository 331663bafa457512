package com.lansavik.modules.config;

/**
 * The weather cell as the weather settings see it: its cell type and value.
 */
public class WeatherCellInfo {

    private int type;
    private String value;

    public WeatherCellInfo(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
