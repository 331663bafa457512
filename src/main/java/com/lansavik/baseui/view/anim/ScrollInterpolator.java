package com.lansavik.baseui.view.anim;

import android.view.animation.Interpolator;

/** Fast start, soft stop: the quintic ease-out that list flings and snaps use. */
public class ScrollInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    }
}
