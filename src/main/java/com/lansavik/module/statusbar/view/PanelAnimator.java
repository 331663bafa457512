package com.lansavik.module.statusbar.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lansavik.general.utils.LocalDisplay;

/**
 * Brings the pull-down panel's content in: it fades in while sliding down from 50 dp above its
 * place. release stops a run that is still going.
 */
public class PanelAnimator {

    private final View target;

    public PanelAnimator(Context context, View target) {
        this.target = target;
    }

    public void start() {
        if (target == null) {
            return;
        }
        ViewCompat.setAlpha(target, 0f);
        ViewCompat.setTranslationY(target, -LocalDisplay.dp2px(50));
        ViewCompat.animate(target).alpha(1f).translationY(0)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    public void release() {
        if (target != null) {
            ViewCompat.animate(target).cancel();
        }
    }
}
