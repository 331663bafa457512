/*
 * Leaves a gap of dividerHeight pixels after every child in getItemOffsets and paints a rectangle
 * into that gap in onDraw, so both use the same orientation and height. Any orientation value
 * other than VERTICAL is laid out and drawn as horizontal.
 */
package com.lansavik.module.search.control;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A thin line of one colour under each row of a vertical list (orientation 1) or after each
 * column of a horizontal one (orientation 0).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int orientation;
    private final Paint paint = new Paint();
    private int dividerHeight = 1;

    public DividerItemDecoration(int orientation) {
        this.orientation = orientation;
        // This is the default colour until setDividerColor replaces it.
        paint.setColor(0x29FFFFFF);
    }

    public void setDividerHeight(int height) {
        // Heights below one are raised to one, so 0 and -3 both give a 1 px line.
        dividerHeight = Math.max(1, height);
    }

    public void setDividerColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == VERTICAL) {
                // The line starts at the child's bottom edge, inside the gap that getItemOffsets
                // left below it, and spans the list's width minus its side padding.
                int top = child.getBottom();
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + dividerHeight, paint);
            } else {
                int left = child.getRight();
                c.drawRect(left, parent.getPaddingTop(), left + dividerHeight,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
