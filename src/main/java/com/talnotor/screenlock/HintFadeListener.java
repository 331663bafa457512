package com.talnotor.screenlock;

import android.view.View;
import android.view.animation.Animation;

/**
 * Restores the slide icon and clears the tip once the hint fade ends.
 */
class HintFadeListener implements Animation.AnimationListener {

    final QuickPanelView panel;

    HintFadeListener(QuickPanelView owner) {
        this.panel = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Undoes showHint after its 3 s fade: the slide icon comes back and the tip is cleared.
        panel.slideDownIcon.setVisibility(View.VISIBLE);
        panel.tipsText.setText("");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
