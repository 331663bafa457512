package com.lansavik.module.launcher.view;

import android.content.Context;

import com.lansavik.common.log.Logger;
import com.lansavik.module.launcher.view.cell.AdCellView;
import com.lansavik.module.launcher.view.cell.CellView;
import com.lansavik.module.launcher.view.cell.CleanerCellView;
import com.lansavik.module.launcher.view.cell.ContactCellView;
import com.lansavik.module.launcher.view.cell.DigitalClockCellView;
import com.lansavik.module.launcher.view.cell.ErrorCellView;
import com.lansavik.module.launcher.view.cell.FolderCellView;
import com.lansavik.module.launcher.view.cell.GalleryCellView;
import com.lansavik.module.launcher.view.cell.IconCellView;
import com.lansavik.module.launcher.view.cell.TimeCellView;
import com.lansavik.module.launcher.view.cell.TorchCellView;
import com.lansavik.module.launcher.view.cell.WidgetCellView;
import com.lansavik.modules.launcher.model.CellItem;

/**
 * Builds the view for a cell item from its base cell type (the low 12 bits of the cell type).
 * Types: 0 app, 1 shortcut, 2 system widget, 3 folder, 4 digital clock, 5 gallery, 6 time and
 * weather, 7 torch, 8 cleaner, 9 ad, 37 single contact; any other type is shown as an icon cell.
 */
public final class CellViewFactory {
    public static final int TYPE_APP = 0;
    public static final int TYPE_SHORTCUT = 1;
    public static final int TYPE_WIDGET = 2;
    public static final int TYPE_FOLDER = 3;
    public static final int TYPE_DIGITAL_CLOCK = 4;
    public static final int TYPE_GALLERY = 5;
    public static final int TYPE_TIME = 6;
    public static final int TYPE_TORCH = 7;
    public static final int TYPE_CLEANER = 8;
    public static final int TYPE_AD = 9;
    public static final int TYPE_CONTACT = 37;

    private CellViewFactory() {
    }

    /**
     * Returns null for a null item. A view that fails to build is replaced by an error cell.
     */
    public static CellView createCellView(Context context, CellItem item) {
        if (item == null) {
            return null;
        }
        try {
            return placed(create(context, item), item);
        } catch (RuntimeException e) {
            Logger.get().error("can not create cell view for " + item, e);
            return createErrorCellView(context, item);
        }
    }

    private static CellView create(Context context, CellItem item) {
        if (item.isFolder()) {
            return new FolderCellView(context, item);
        }
        switch (item.getBaseCellType()) {
            case TYPE_WIDGET:
                return new WidgetCellView(context, item);
            case TYPE_DIGITAL_CLOCK:
                return new DigitalClockCellView(context, item);
            case TYPE_GALLERY:
                return new GalleryCellView(context, item);
            case TYPE_TIME:
                return new TimeCellView(context, item);
            case TYPE_TORCH:
                return new TorchCellView(context, item);
            case TYPE_CLEANER:
                return new CleanerCellView(context, item);
            case TYPE_AD:
                return new AdCellView(context, item);
            case TYPE_CONTACT:
                return new ContactCellView(context, item);
            default:
                return new IconCellView(context, item);
        }
    }

    public static ErrorCellView createErrorCellView(Context context, CellItem item) {
        return placed(new ErrorCellView(context, item), item);
    }

    /** The view takes the item's grid position and span, which CellLayout lays it out by. */
    private static <T extends CellView> T placed(T view, CellItem item) {
        view.setLayoutParams(new CellLayout.LayoutParams(item.getCellX(), item.getCellY(),
                item.getSpanX(), item.getSpanY()));
        return view;
    }

    /**
     * Used when adding a built view to the grid failed: a plain icon cell for the same item.
     */
    public static CellView createFallbackCellView(Context context, CellItem item) {
        try {
            return placed(new IconCellView(context, item), item);
        } catch (RuntimeException e) {
            return createErrorCellView(context, item);
        }
    }
}
