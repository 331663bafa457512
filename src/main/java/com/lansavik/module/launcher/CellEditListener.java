package com.lansavik.module.launcher;

import com.lansavik.module.launcher.view.cell.CellView;

/**
 * Asked to open the cell editor for a cell (WpLauncher keeps the view for CellEditActivity).
 */
public interface CellEditListener {

    void startCellEdit(CellView cellView);
}
