/*
 * Shows a centered message in white text in place of a cell that could not be displayed, naming
 * the cell's title and base type.
 */
package com.lansavik.module.launcher.view.cell;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.lansavik.module.launcher.R;
import com.lansavik.modules.launcher.model.CellItem;

/**
 * 错误指示块
 */
public class ErrorCellView extends IconCellView {
    public ErrorCellView(Context context, CellItem item) {
        super(context, item);
    }

    @Override
    protected void initContentViews(Context context) {
        super.initContentViews(context);

        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        // A 1x1 cell gets 9sp text and any larger span 12sp, keeping the message within the small
        // tile.
        tv.setTextSize((cellItem.getSpanX() == 1 && cellItem.getSpanY() == 1) ? 9 : 12);
        // The format string gets the display title as its first argument and the base cell type as
        // its second.
        String msg = getResources().getString(R.string.launcher_cell_display_error, cellItem.getDisplayTitle(getContext()), cellItem.getBaseCellType());

        tv.setText(msg);
        tv.setLayoutParams(generateDefaultLayoutParams());
        addView(tv);
    }
}
