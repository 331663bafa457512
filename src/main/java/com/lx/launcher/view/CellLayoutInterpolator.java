/*
 * Keeps the standard decelerating curve unchanged and only stores the cell layout it belongs to.
 */
package com.lx.launcher.view;

import android.view.animation.DecelerateInterpolator;

import com.lx.launcher.views.CellLayout;

class CellLayoutInterpolator extends DecelerateInterpolator {
    final CellLayout owner;

    public CellLayoutInterpolator(CellLayout layout) {
        super();
        owner = layout;
    }
}
