/*
 * Serializable pair of a display name and an int colour, which the colour grid reads to paint each
 * swatch and its label.
 */
package com.lx.launcher.setting.model;

import java.io.Serializable;

/**
 * A named colour offered by the colour pickers.
 */
public class ColorItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private int color;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
