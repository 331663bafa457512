package com.lansavik.module.launcher.placement;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;

import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.module.launcher.view.CellLayout;
import com.lansavik.module.launcher.view.CellViewFactory;
import com.lansavik.module.launcher.view.cell.CellView;
import com.lansavik.modules.launcher.model.CellItem;

/**
 * Carries out a tap on a cell: a folder opens or closes, a cell with an intent starts it (after
 * the launch animation when that is on), a widget handles its own touches.
 */
public class CellPlacer {
    private final WpLauncher launcher;

    public CellPlacer(WpLauncher launcher) {
        this.launcher = launcher;
    }

    /** Folder children and folders are handled without closing the opened folder first. */
    public boolean canPlaceDirectly(CellItem item) {
        return item != null && (item.isInContainer() || item.isFolder());
    }

    /**
     * Returns false when the cell has nothing to do (no app bound), so the caller can offer to
     * bind one.
     */
    public boolean place(CellItem item, CellView view, Rect sourceBounds)
            throws CellPlacementException {
        if (item == null) {
            return false;
        }
        CellLayout cellLayout = launcher.getCellLayout();
        if (item.isFolder()) {
            cellLayout.toggleFolder(view);
            return true;
        }
        if (item.getBaseCellType() == CellViewFactory.TYPE_WIDGET) {
            return true;
        }
        Intent cellIntent = item.getIntent();
        if (cellIntent == null) {
            return false;
        }
        final Intent intent = new Intent(cellIntent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (sourceBounds != null) {
            intent.setSourceBounds(new Rect(sourceBounds));
        }
        if (launcher.getPackageManager().resolveActivity(intent, 0) == null) {
            throw new CellPlacementException("no activity for " + intent, null);
        }
        Runnable start = new Runnable() {
            @Override
            public void run() {
                try {
                    launcher.startActivity(intent);
                } catch (ActivityNotFoundException | SecurityException e) {
                    e.printStackTrace();
                }
            }
        };
        if (!cellLayout.prepareLaunchAnimation(view, start)) {
            try {
                launcher.startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException e) {
                throw new CellPlacementException("can not start " + intent, e);
            }
        }
        return true;
    }
}
