/*
 * When a tile finishes growing in, re-enables flipping on the cell and schedules the next flip at
 * a random index after the cell's flipDelay.
 */
package com.lx.launcher.view;

import android.view.animation.Animation;

class ContactFlipInListener implements Animation.AnimationListener {
    private final ContactFlipImageView flipView;
    final ContactCellView owner;

    ContactFlipInListener(ContactFlipImageView imageView, ContactCellView cellView) {
        flipView = imageView;
        this.owner = cellView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // canFlip must be true again before the scheduled message arrives, or the cell's handler
        // ignores it.
        flipView.owner.canFlip = true;
        flipView.owner.scheduleFlip(flipView.owner.randomInt(9), flipView.owner.flipDelay);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

}
