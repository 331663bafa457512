/*
 * On the first pre-draw pass, once sizes are known, measures the slide layout's two children and
 * the top bar and stores them on QuickPanelView. It then scrolls the layout to its starting
 * offset.
 */
package com.talnotor.screenlock;

import android.view.View;
import android.view.ViewTreeObserver;

import com.lx.launcher.R;

/**
 * One-shot pre-draw listener that measures the switch pane and scrolls the
 * slide layout to its initial position.
 */
class SlidePreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final QuickPanelView panel;
    final View root;

    SlidePreDrawListener(QuickPanelView owner, View rootView) {
        this.panel = owner;
        this.root = rootView;
    }

    @Override
    public boolean onPreDraw() {
        // The listener stays registered and returns true so drawing continues; the initialized
        // flag turns later passes into no-ops.
        if (!panel.initialized) {
            panel.bottomPadding = panel.slideLayout.getChildAt(1).getPaddingBottom();
            panel.topBarHeight = root.findViewById(R.id.rl_top).getHeight();
            panel.slideHeight = panel.slideLayout.getChildAt(0).getMeasuredHeight()
                    + panel.slideLayout.getChildAt(1).getMeasuredHeight();
            panel.slideLayout.scrollTo(0, -panel.slideHeight + panel.topBarHeight);
            panel.initialized = true;
        }
        return true;
    }
}
