/*
 * Chains a single contact cell's animations. When flipAnimation ends, show(1) is posted three
 * seconds later, and when flipBackAnimation ends, show(2) is posted; other animations are ignored.
 */
package com.lx.launcher.view;

import android.view.animation.Animation;

class SingleCellAnimListener implements Animation.AnimationListener {
    SingleContactCellView owner;

    SingleCellAnimListener(SingleContactCellView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == owner.flipAnimation) {
            // The one shared showTask carries the position, so a later post made before it runs
            // overwrites the value.
            owner.showTask.position = 1;
            owner.postDelayed(owner.showTask, 3000L);
        } else if (animation == owner.flipBackAnimation) {
            owner.showTask.position = 2;
            owner.postDelayed(owner.showTask, 3000L);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
