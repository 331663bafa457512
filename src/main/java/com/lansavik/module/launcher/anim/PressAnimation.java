/*
 * Scales a view about a fixed pivot between full size and 95 percent over the animation's run.
 */
package com.lansavik.module.launcher.anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Sinks a pressed cell slightly toward the touch point; the reverse form brings it back up.
 */
public class PressAnimation extends Animation {
    private static final float PRESSED_SCALE = 0.95f;

    private final float pivotX;
    private final float pivotY;
    private final boolean release;

    public PressAnimation(int pivotX, int pivotY, boolean release) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.release = release;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Press goes from 1.0 to 0.95 and release from 0.95 to 1.0; halfway through, both give
        // 0.975.
        float scale = release
                ? PRESSED_SCALE + (1f - PRESSED_SCALE) * interpolatedTime
                : 1f - (1f - PRESSED_SCALE) * interpolatedTime;
        // setScale replaces the whole matrix, with the pivot given in the view's own coordinates.
        t.getMatrix().setScale(scale, scale, pivotX, pivotY);
    }
}
