/*
 * Builds a dialog whose message names the old title. OK renames the matching tiles and then
 * finishes the edit activity; Cancel only finishes it. Renaming walks the children of the
 * launcher's cell layout and compares each display title with the old name. For each match it sets
 * the new title, schedules a redraw and passes the item to launcher.updateCellItem.
 */
package com.lansavik.module.launcher;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.lansavik.baseui.view.wp8.WpDialog.WpDialogBuilder;
import com.lansavik.module.launcher.view.CellLayout;
import com.lansavik.module.launcher.view.cell.CellView;
import com.lx.launcher.R;
import com.lansavik.modules.launcher.model.CellItem;

/**
 * Asked after a tile got a new title: whether the other tiles still named with the old title take
 * the new one too. Either answer closes the edit screen.
 */
public class TitleChangeDialog {

    private final SingleCellEditActivity activity;
    private final String oldName;

    public TitleChangeDialog(SingleCellEditActivity activity, String oldName) {
        this.activity = activity;
        this.oldName = oldName;
    }

    public void show() {
        WpDialogBuilder dialog = new WpDialogBuilder(activity);
        dialog.setTitle(R.string.global_dialog_title);
        dialog.setMessage(activity.getString(R.string.launcher_cell_title_change, oldName));
        dialog.setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                renameOthers();
                activity.finish();
            }
        });
        dialog.setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                activity.finish();
            }
        });
        dialog.show();
    }

    /** Gives the edited tile's title to every other tile on the home screen titled oldName. */
    private void renameOthers() {
        WpLauncher launcher = activity.getLauncher();
        // With no launcher or no cell layout there is nothing to rename, but the OK handler still
        // finishes the activity.
        if (launcher == null || launcher.getCellLayout() == null) {
            return;
        }
        // The new name is the display title of getOriginalItem, read once before the loop.
        String newName = activity.getOriginalItem().getDisplayTitle(activity);
        CellLayout layout = launcher.getCellLayout();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            // Only CellView children carry items; any other child is skipped.
            if (!(child instanceof CellView)) {
                continue;
            }
            CellView cellView = (CellView) child;
            CellItem item = cellView.getCellItem();
            // The match is exact and case-sensitive. TextUtils.equals treats two nulls as equal,
            // so a null oldName matches only items whose display title is null.
            if (item != null && TextUtils.equals(oldName, item.getDisplayTitle(activity))) {
                item.setTitle(newName);
                cellView.scheduleRefresh();
                launcher.updateCellItem(item);
            }
        }
    }
}
