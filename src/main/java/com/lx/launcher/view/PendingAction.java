/*
 * Runs the stored action when posted, then clears the layout's pendingAction and calls
 * updateAddButton(0, 512). When hideAfter is set, it also makes the layout invisible and posts
 * hideTask 1.5 seconds later.
 */
package com.lx.launcher.view;

import android.view.View;

class PendingAction implements Runnable {
    private Runnable action;
    private boolean hideAfter;
    final CellLayout owner;

    PendingAction(CellLayout layout) {
        owner = layout;
    }

    public void setAction(Runnable action, boolean hideAfter) {
        this.action = action;
        this.hideAfter = hideAfter;
    }

    @Override
    public void run() {
        if (action != null) {
            action.run();
        }

        owner.pendingAction = null;
        owner.updateAddButton(0, 512);
        if (hideAfter) {
            owner.postDelayed(owner.hideTask, 1500L);
            owner.setVisibility(View.INVISIBLE);
        }
    }
};
