/*
 * Returns input unchanged while mode is 0 and its cube root when mode is 1, so the curve rises
 * fast and then flattens.
 */
package com.lx.launcher.view;

import android.view.animation.LinearInterpolator;

class CubeRootInterpolator extends LinearInterpolator {
    int mode = 0; // 0-线性插值，1-开立方根插值
    final SingleContactCellView owner;

    public CubeRootInterpolator(SingleContactCellView owner) {
        this.owner = owner;
    }

    @Override
    public float getInterpolation(float input) {
        if (mode == 1) {
            // For example, 0.125 gives 0.5 and 0.001 gives 0.1.
            return (float) Math.pow(input, 1.0f / 3);
        } else {
            return super.getInterpolation(input);
        }
    }
}
