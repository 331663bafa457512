package com.lansavik.baseui.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Gives every item of a RecyclerView the same insets, in pixels, on each of its four sides. */
public class RectItemDecoration extends RecyclerView.ItemDecoration {

    private final Rect insets;

    public RectItemDecoration(Rect insets) {
        this.insets = new Rect(insets);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(insets);
    }
}
