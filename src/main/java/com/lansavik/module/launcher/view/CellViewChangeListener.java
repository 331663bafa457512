package com.lansavik.module.launcher.view;

import com.lansavik.module.launcher.view.cell.CellView;
import com.lansavik.module.launcher.view.cell.FolderCellView;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.launcher.model.FolderItem;

import java.util.List;

/**
 * Told by CellLayout when cells are moved, removed or regrouped, so the changes can be stored.
 */
public interface CellViewChangeListener {

    void onCellViewChanged(CellView cellView, CellItem item);

    void onCellViewDeleted(CellView cellView, CellItem item);

    void onCellsChanged(List<CellItem> items);

    void onFolderChanged(FolderCellView folderCellView, FolderItem folderItem);
}
