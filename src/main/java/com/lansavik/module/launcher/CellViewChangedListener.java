/*
 * Passes cell-grid events to LauncherModel so that the stored layout follows the screen. Single
 * moves and deletes are skipped when no item comes with them, a batch goes to updateItems in one
 * call, and a changed folder is saved itself and then together with its children.
 */
package com.lansavik.module.launcher;

import com.lansavik.module.launcher.view.CellViewChangeListener;
import com.lansavik.module.launcher.view.cell.CellView;
import com.lansavik.module.launcher.view.cell.FolderCellView;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.launcher.model.FolderItem;

import java.util.List;

/**
 * Stores what the cell grid changes: moved cells are updated, removed cells deleted, and a
 * regrouped folder is written with its children.
 */
public class CellViewChangedListener implements CellViewChangeListener {
    private final LauncherModel model;

    public CellViewChangedListener(LauncherModel model) {
        this.model = model;
    }

    @Override
    public void onCellViewChanged(CellView cellView, CellItem item) {
        if (item != null) {
            model.updateItem(item);
        }
    }

    @Override
    public void onCellViewDeleted(CellView cellView, CellItem item) {
        if (item != null) {
            model.deleteItem(item);
        }
    }

    @Override
    public void onCellsChanged(List<CellItem> items) {
        // Unlike the single-item callbacks, this has no null check; the list is passed on as
        // given.
        model.updateItems(items);
    }

    @Override
    public void onFolderChanged(FolderCellView folderCellView, FolderItem folderItem) {
        if (folderItem != null) {
            model.updateItem(folderItem);
            model.updateItems(folderItem.getChildren());
        }
    }
}
