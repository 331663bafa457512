package com.lansavik.module.fontmarket.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;

import com.xinmei365.fontsdk.bean.Font;

import java.util.List;

/**
 * The local fonts in edit mode: every cell has a check box, and taps pick the fonts to remove.
 */
public class FontEditAdapter extends FontAdapter {

    private final SparseBooleanArray selected = new SparseBooleanArray();

    public FontEditAdapter(Context context, List<Font> fonts) {
        super(context, fonts);
    }

    @Override
    public void setData(List<Font> fonts) {
        selected.clear();
        super.setData(fonts);
    }

    /** Flips the pick of one font; returns whether all fonts are picked now. */
    public boolean toggleSelection(int position) {
        selected.put(position, !selected.get(position));
        notifyItemChanged(position);
        return isAllSelected();
    }

    /** Picks every font; returns true (all picked). */
    public boolean selectAll() {
        for (int i = 0; i < getItemCount(); i++) {
            selected.put(i, true);
        }
        notifyDataSetChanged();
        return isAllSelected();
    }

    /** Drops every pick; returns false (not all picked). */
    public boolean deselectAll() {
        selected.clear();
        notifyDataSetChanged();
        return isAllSelected();
    }

    private boolean isAllSelected() {
        if (getItemCount() == 0) {
            return false;
        }
        for (int i = 0; i < getItemCount(); i++) {
            if (!selected.get(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBindViewHolder(FontHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.check.setVisibility(View.VISIBLE);
        holder.check.setChecked(selected.get(position));
    }
}
