package com.lansavik.modules.cell.event;

/**
 * Posted when the cell of a type must reload with a new value.
 */
public class CellChangedEvent {

    public final int type;

    public final String value;

    public CellChangedEvent(int type, String value) {
        this.type = type;
        this.value = value;
    }
}
