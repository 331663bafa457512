package com.lansavik.module.launcher.placement;

/**
 * A tapped cell could not be opened, e.g. its intent names an activity that is not installed.
 */
public class CellPlacementException extends Exception {

    public CellPlacementException(String message, Throwable cause) {
        super(message, cause);
    }
}
