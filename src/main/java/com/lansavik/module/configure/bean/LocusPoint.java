package com.lansavik.module.configure.bean;

/**
 * A point of the 3x3 pattern grid: its centre on screen, its number 1 to 9 (row by row; -1 for
 * the finger's position while drawing) and whether it is selected or part of a wrong pattern.
 */
public class LocusPoint {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_SELECTED = 1;
    public static final int STATE_ERROR = 2;

    public float x;
    public float y;
    public int index;
    public int state = STATE_NORMAL;

    public LocusPoint(float x, float y, int index) {
        this.x = x;
        this.y = y;
        this.index = index;
    }

    public int getRow() {
        return (index - 1) / 3;
    }

    public int getColumn() {
        return (index - 1) % 3;
    }

    @Override
    public String toString() {
        return "LocusPoint{" + index + " (" + x + "," + y + ") state=" + state + "}";
    }
}
