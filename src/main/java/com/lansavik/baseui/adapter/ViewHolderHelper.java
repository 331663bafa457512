/*
 * Wraps one list row, stores itself as the row's tag and caches children found by id, so setters
 * on a reused row skip the tree search and chain by returning the helper.
 */
package com.lansavik.baseui.adapter;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one row view of a {@link SimpleListAdapter} and caches the children looked up in it.
 */
public class ViewHolderHelper {

    private final View convertView;
    private final SparseArray<View> views = new SparseArray<View>();

    public ViewHolderHelper(View convertView) {
        this.convertView = convertView;
        // The tag lets the holder be read back from a reused row through getTag.
        convertView.setTag(this);
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView(int id) {
        View view = views.get(id);
        // A missing id is cached as null, so it is searched again on every call.
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public ViewHolderHelper setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }

    public ViewHolderHelper setImage(int id, Drawable drawable) {
        ((ImageView) getView(id)).setImageDrawable(drawable);
        return this;
    }
}
