package com.lansavik.module.ringstore.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;

import com.lansavik.modules.ring.model.RingModel;

import java.util.List;

/**
 * The rings on the device in delete mode: every row has a check box, and taps pick the rings to
 * delete. The ring in use cannot be picked.
 */
public class RingSelectAdapter extends RingAdapter {

    private final RingModel currentRing;
    private final SparseBooleanArray selected = new SparseBooleanArray();
    private boolean editMode;

    public RingSelectAdapter(Context context, List<RingModel> rings, RingModel currentRing) {
        super(context, rings);
        this.currentRing = currentRing;
    }

    public void enableEditMode() {
        editMode = true;
        notifyDataSetChanged();
    }

    /** Leaves delete mode with nothing picked. */
    public void reset() {
        editMode = false;
        selected.clear();
        notifyDataSetChanged();
    }

    @Override
    public void setData(List<RingModel> rings) {
        selected.clear();
        super.setData(rings);
    }

    @Override
    public void clear() {
        selected.clear();
        super.clear();
    }

    /** Flips the pick of the ring at position. */
    public void selectItem(int position) {
        if (isPickable(position)) {
            selected.put(position, !selected.get(position));
            notifyItemChanged(position);
        }
    }

    /** Drops every pick when all were picked, else picks all; returns whether all are picked. */
    public boolean toggleSelectAll(boolean allSelected) {
        selected.clear();
        if (!allSelected) {
            for (int i = 0; i < getItemCount(); i++) {
                if (isPickable(i)) {
                    selected.put(i, true);
                }
            }
        }
        notifyDataSetChanged();
        return !allSelected;
    }

    public boolean isSelected(int position) {
        return selected.get(position);
    }

    public int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < getItemCount(); i++) {
            if (selected.get(i)) {
                count++;
            }
        }
        return count;
    }

    private boolean isPickable(int position) {
        RingModel ring = getItem(position);
        return !(currentRing != null && currentRing.getName() != null
                && currentRing.getName().equals(ring.getName()));
    }

    @Override
    public void onBindViewHolder(RingHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.action.setVisibility(View.GONE);
        holder.check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.check.setChecked(selected.get(position));
        holder.check.setEnabled(isPickable(position));
    }
}
