/*
 * A widget cell whose icon resource comes from CellDefaults.defaultIconRes(2).
 */
package com.lansavik.modules.launcher.model;

public class WidgetCellItem extends CellItem {
    public WidgetCellItem() {
        setIconRes(CellDefaults.defaultIconRes(2));
    }
}
