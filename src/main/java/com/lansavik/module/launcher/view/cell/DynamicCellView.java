package com.lansavik.module.launcher.view.cell;

import android.content.Context;

import com.lansavik.module.launcher.view.EditableView;
import com.lansavik.modules.launcher.model.CellItem;

/**
 * resumedState only moves between 0 and 1. Detaching from the window always calls onPause, so
 * subclasses stop their periodic work.
 */
public abstract class DynamicCellView extends IconCellView implements EditableView {
    private int resumedState = 0;

    public DynamicCellView(Context context, CellItem item) {
        super(context, item);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onPause();
    }

    @Override
    public void onResume() {
        if (resumedState == 0)
            resumedState = 1;
    }

    @Override
    public void onPause() {
        if (resumedState == 1)
            resumedState = 0;
    }

    /**
     * While the grid is in layout mode the cell's periodic work is paused; leaving it (which is
     * also how a newly added cell starts) resumes the work.
     */
    @Override
    public void enterLayoutMode() {
        onPause();
    }

    @Override
    public void exitLayoutMode() {
        onResume();
    }

    @Override
    protected boolean isListenerEnabled() {
        return false;
    }
}
