package com.lansavik.module.launcher.view.cell;

import android.content.Context;

import com.lansavik.module.launcher.view.EditableView;
import com.lansavik.modules.launcher.model.CellItem;

/**
 * resumedState only moves between 0 and 1. Detaching from the window always calls onPause, so
 * subclasses stop their periodic work. Resuming starts the dynamic work (startDynamic), which
 * refreshes the content once at once and then every getDynamicInterval milliseconds; pausing
 * stops it (stopDynamic).
 */
public abstract class DynamicCellView extends IconCellView implements EditableView {
    private int resumedState = 0;

    private final Runnable dynamicRunnable = new Runnable() {
        @Override
        public void run() {
            onDynamicRefresh();
            long interval = getDynamicInterval();
            if (interval > 0) {
                postDelayed(this, interval);
            }
        }
    };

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
        if (resumedState == 0) {
            resumedState = 1;
            startDynamic();
        }
    }

    @Override
    public void onPause() {
        if (resumedState == 1) {
            resumedState = 0;
            stopDynamic();
        }
    }

    public void startDynamic() {
        removeCallbacks(dynamicRunnable);
        post(dynamicRunnable);
    }

    public void stopDynamic() {
        removeCallbacks(dynamicRunnable);
    }

    /** Milliseconds between two refreshes while resumed; 0 or less refreshes only on resume. */
    protected long getDynamicInterval() {
        return 60 * 1000L;
    }

    /** One periodic tick; by default it updates the content. */
    public void onDynamicRefresh() {
        updateContent();
    }

    /** Subclasses read their live data (memory, time...) into their views here. */
    public void updateContent() {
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
