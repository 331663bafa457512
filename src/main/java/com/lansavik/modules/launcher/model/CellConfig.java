package com.lansavik.modules.launcher.model;

/**
 * The cell settings edited on the cell settings screen.
 */
public class CellConfig {

    public int columns = 4;

    public int cellSpace;

    public int backgroundAlpha = 255;

    public int foregroundAlpha = 255;

    public int textAlpha = 255;

    public int cellColor;

    /** True when the home screen does not react to long presses. */
    public boolean lockLauncher;
}
