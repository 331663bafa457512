package com.lx.launcher.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.lx.launcher.cell.CellFactory;
import com.lx.launcher.cell.ItemInfo;

/**
 * The settings value of each special cell kind (such as the search cell, 229504), kept by kind in
 * the preferences file "items"; getItem makes the kind's cell with its stored value.
 */
public class ItemStore {

    private final SharedPreferences prefs;

    public ItemStore(Context context) {
        prefs = context.getSharedPreferences("items", Context.MODE_PRIVATE);
    }

    /** The cell of that kind with its stored value (null when none was saved), or null for an unknown kind. */
    public ItemInfo getItem(int cellType) {
        ItemInfo item = CellFactory.getInstance().create(cellType);
        if (item != null) {
            item.cellType = cellType;
            item.value = prefs.getString(String.valueOf(cellType), null);
        }
        return item;
    }

    public void saveItem(ItemInfo item) {
        prefs.edit().putString(String.valueOf(item.cellType), item.value).apply();
    }
}
