/*
 * A shortcut cell item for an app, whose icon URI is built from its package name.
 */
package com.lansavik.modules.launcher.model;

public class AppCellItem extends ShortCutCellItem {

    public AppCellItem() {
        setCellType(CellDefaults.cellType(0));
    }

    public static String buildIconUri(String packageName) {
        return "app_icon://pkg/" + packageName;
    }
}
