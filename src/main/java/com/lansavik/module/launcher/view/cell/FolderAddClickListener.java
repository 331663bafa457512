package com.lansavik.module.launcher.view.cell;

import android.view.View;

import com.lansavik.modules.launcher.model.CellItem;

/**
 * The add button on an opened folder's divider was tapped.
 */
public interface FolderAddClickListener {

    void onAddClick(View v, CellItem folderItem);
}
