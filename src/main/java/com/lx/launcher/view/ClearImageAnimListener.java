/*
 * Clears the owning icon's bitmap only when an animation ends, so the image stays visible while it
 * shrinks or fades out.
 */
package com.lx.launcher.view;

import android.view.animation.Animation;

class ClearImageAnimListener implements Animation.AnimationListener {
    final TopAppIconView owner;

    ClearImageAnimListener(TopAppIconView iconView) {
        owner = iconView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.setImageBitmap(null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
