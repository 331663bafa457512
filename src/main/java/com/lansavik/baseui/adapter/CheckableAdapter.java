package com.lansavik.baseui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;

import java.util.List;

/**
 * A RecyclerView adapter over a list whose rows can be checked; the checks are kept by position.
 */
public abstract class CheckableAdapter<T> extends RecyclerView.Adapter {
    private final Context context;
    protected final LayoutInflater inflater;
    protected List<T> items;
    private final SparseBooleanArray checked = new SparseBooleanArray();

    public CheckableAdapter(Context context, List<T> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public Context getContext() {
        return context;
    }

    public T getItem(int position) {
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public boolean isChecked(int position) {
        return checked.get(position, false);
    }

    /** Checks or unchecks a row; with notify the row is redrawn. */
    public void setChecked(int position, boolean isChecked, boolean notify) {
        if (isChecked) {
            checked.put(position, true);
        } else {
            checked.delete(position);
        }
        if (notify) {
            notifyItemChanged(position);
        }
    }

    /** Flips the check of a row; with notify the row is redrawn. */
    public void toggleItemChecked(int position, boolean notify) {
        setChecked(position, !isChecked(position), notify);
    }

    /** Appends an item and shows it. */
    public void addItem(T item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /** Appends the items and shows them. */
    public void addItems(List<T> newItems) {
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    public void setAllChecked(boolean isChecked) {
        checked.clear();
        if (isChecked) {
            for (int i = 0; i < getItemCount(); i++) {
                checked.put(i, true);
            }
        }
        notifyDataSetChanged();
    }

    /** The checked positions in ascending order. */
    public int[] getCheckedPositions() {
        int[] positions = new int[checked.size()];
        for (int i = 0; i < checked.size(); i++) {
            positions[i] = checked.keyAt(i);
        }
        return positions;
    }
}
