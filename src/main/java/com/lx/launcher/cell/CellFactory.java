/*
 * One shared factory turns a kind number into a new, empty cell object, and FolderInfo.read uses
 * it to rebuild a folder's contents from a stream. The object keeps the full kind, flags included,
 * in cellType.
 */
package com.lx.launcher.cell;

import com.lx.launcher.AnallApp;

/**
 * Makes the cell object for a kind of cell (its low 12 bits; bits above are flags). Kinds it
 * does not know give null, and the caller skips them.
 */
public class CellFactory {

    private static CellFactory instance;

    public static synchronized CellFactory getInstance() {
        if (instance == null) {
            instance = new CellFactory();
        }
        return instance;
    }

    public ItemInfo create(int kind) {
        ItemInfo item;
        // Masks off the flag bits: a kind of 0x1004 gives 4, so a BitmapItemInfo is made.
        switch (kind & 0xfff) {
            case 0:
            case 1:
            case 7:
            case 8:
            case 9:
            case 17:
            case 38:
                item = new AppCell();
                break;
            case 128:
            case 129:
                // Kinds 128 and 129 become a full AppCell only when the app reports a VIP level
                // above zero, otherwise a RestrictedItemInfo.
                item = isVip() ? new AppCell() : new RestrictedItemInfo();
                break;
            case 32:
                item = new CellInfo();
                break;
            case 2:
                item = new WidgetCell();
                break;
            case 3:
                item = new FolderInfo();
                break;
            case 4:
                item = new BitmapItemInfo();
                break;
            case 5:
            case 6:
            case 37:
                item = new ContactItemInfo();
                break;
            case 33:
                item = new ExtraItemInfo();
                break;
            default:
                return null;
        }
        item.cellType = kind;
        return item;
    }

    private static boolean isVip() {
        AnallApp app = AnallApp.getInstance();
        // A missing app instance counts as no VIP.
        return app != null && app.getVipLevel() > 0;
    }
}
