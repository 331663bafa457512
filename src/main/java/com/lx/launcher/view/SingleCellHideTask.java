/*
 * Calls the owner's hide with whatever index was set before the task runs.
 */
package com.lx.launcher.view;

class SingleCellHideTask implements Runnable {
    public int index;
    final SingleContactCellView owner;

    SingleCellHideTask(SingleContactCellView singleContactCellView) {
        owner = singleContactCellView;
    }

    @Override
    public void run() {
        owner.hide(index);
    }
}
