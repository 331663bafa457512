/*
 * Builds a shortcut URI by appending the name to a fixed prefix.
 */
package com.lansavik.modules.launcher.model;

public class ShortCutCellItem extends CellItem {

    public static String buildShortcutUri(String name) {
        return "data_file:///shortcut/" + name;
    }
}
