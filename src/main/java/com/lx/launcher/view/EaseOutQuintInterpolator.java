/*
 * Ease-out quintic curve (t-1)^5+1, which starts fast and ends slow; for example, 0.5 maps to
 * 0.96875.
 */
package com.lx.launcher.view;

import android.view.animation.Interpolator;

class EaseOutQuintInterpolator implements Interpolator {
    public EaseOutQuintInterpolator() {
    }

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * (t * t * t * t) + 1;
    }
}
