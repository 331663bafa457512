/*
 * RecyclerView row holder for preferences that caches each child lookup by id.
 */
package com.lansavik.baseui.preference;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * Row holder of a preference list; looks up each child view once.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public View findViewById(int id) {
        // indexOfKey also finds ids cached as null, so a missing child is searched only once.
        int index = views.indexOfKey(id);
        if (index >= 0) {
            return views.valueAt(index);
        }
        View view = itemView.findViewById(id);
        views.put(id, view);
        return view;
    }
}
