package com.lansavik.module.configure.view;

import android.graphics.drawable.ColorDrawable;

/**
 * A solid color divider with a fixed size; -1 leaves a side without an intrinsic size, so the
 * divider stretches along it.
 */
public class ColorDivider extends ColorDrawable {

    private final int height;
    private final int width;

    public ColorDivider(int color, int height, int width) {
        super(color);
        this.height = height;
        this.width = width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }
}
