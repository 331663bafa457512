/*
 * Gives each cell of a RecyclerView grid offsets that keep the gaps between columns equal while
 * the outer edges of the grid get no side space.
 */
package com.lansavik.baseui.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Recycler View分割线处理，尽可能的实现等分效果 *
 */
public class SpacesItemDecorationPro extends RecyclerView.ItemDecoration {

    private int spacing;
    private int spanCount;

    public SpacesItemDecorationPro(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        int position = holder.getAdapterPosition();
        // The column comes from the adapter position, so this assumes every item fills exactly one
        // span.
        int column = position % spanCount;


        // Top and bottom each take half the spacing, so two stacked rows are separated by one full
        // spacing.
        outRect.top = spacing / 2;
        // For example, with spanCount 3 and spacing 30, columns 0, 1 and 2 get left/right of 0/20,
        // 10/10 and 20/0. Each adjacent pair then adds up to a gap of 30.
        outRect.left = (int) (column * spacing * 1.0f / spanCount);
        outRect.right = (int) ((spanCount - column - 1) * spacing * 1.0f / spanCount);
        outRect.bottom = spacing / 2;
    }
}
