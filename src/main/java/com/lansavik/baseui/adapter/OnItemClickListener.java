package com.lansavik.baseui.adapter;

import android.view.View;

/** Told when an item view of a list is tapped. */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
