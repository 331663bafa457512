package com.lansavik.module.colorpicker;

/**
 * A preset colour of the picker and its display name.
 */
public class ColorItem {

    private int color;
    private String name;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
