/*
 * Calls the owner's show with whatever position was set before the task runs.
 */
package com.lx.launcher.view;

class SingleCellShowTask implements Runnable {
    public int position;
    final SingleContactCellView owner;

    SingleCellShowTask(SingleContactCellView singleContactCellView) {
        owner = singleContactCellView;
    }

    @Override
    public void run() {
        owner.show(position);
    }
}
