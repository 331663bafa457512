/*
 * While flashing, flashes the cell and re-posts flashTask every 16.5 seconds, decrementing
 * flashCount. When the count is spent or flashing is false, it resets flashCount to 2 and stops.
 * Starting from 2, this gives two flashes.
 */
package com.lx.launcher.view;

class SingleCellTicker implements Runnable {
    SingleContactCellView owner;

    SingleCellTicker(SingleContactCellView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.flashCount > 0) {
            owner.flash();
        }
        if (owner.flashCount > 0 && owner.flashing) {
            owner.postDelayed(owner.flashTask, 16500L);
            owner.flashCount--;
        } else {
            owner.flashCount = 2;
            owner.flashing = false;
        }
    }
}
