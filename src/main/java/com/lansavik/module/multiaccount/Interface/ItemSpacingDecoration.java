package com.lansavik.module.multiaccount.Interface;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the rows of the multi-account lists: 4 dp above and below each row, 16 dp on its sides.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int vertical;
    private final int horizontal;

    public ItemSpacingDecoration(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        vertical = Math.round(4 * density);
        horizontal = Math.round(16 * density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(horizontal, vertical, horizontal, vertical);
    }
}
