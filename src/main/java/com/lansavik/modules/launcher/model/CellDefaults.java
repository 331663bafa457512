package com.lansavik.modules.launcher.model;

/**
 * Defaults that depend on the cell type (0 app, 2 widget, 3 folder, 37 single contact).
 */
public final class CellDefaults {

    private static final String RES_PREFIX = "android.resource://com.lx.launcher/drawable/";

    private CellDefaults() {
    }

    /**
     * The cell type stored for a new cell of the base type: a resizable one carries the size-level
     * flag (0x10000, CellItem.hasExtraFlag), which lets its editor offer the tile sizes.
     */
    public static int cellType(int baseType) {
        return isResizable(baseType) ? (baseType & 0xfff) | 0x10000 : baseType & 0xfff;
    }

    /** The icon a new cell of the type starts with. */
    public static String defaultIconRes(int type) {
        return getIconRes(type);
    }

    /** The icon of a cell of the type that has none of its own. */
    public static String getIconRes(int type) {
        switch (type & 0xfff) {
            case 0:
                return RES_PREFIX + "ic_cell_app";
            case 2:
                return RES_PREFIX + "ic_cell_system_widget";
            case 3:
                return RES_PREFIX + "ic_cell_folder";
            case 37:
                return RES_PREFIX + "ic_contact_avatar";
            default:
                return RES_PREFIX + "ic_cell_default";
        }
    }

    /** Widgets (2) and folders (3) show their own content, so no app can be bound to them. */
    public static boolean canBindApp(int type) {
        int base = type & 0xfff;
        return base != 2 && base != 3;
    }

    /** A widget (2) keeps the size its provider asks for. */
    public static boolean isResizable(int type) {
        return (type & 0xfff) != 2;
    }
}
