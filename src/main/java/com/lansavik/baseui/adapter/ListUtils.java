package com.lansavik.baseui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the RecyclerView adapters over a list of items; subclasses create and bind the
 * holders. {@link #isEmpty(RecyclerView.Adapter)} tells whether an adapter has anything to show.
 */
public abstract class ListUtils<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final Context context;
    protected final LayoutInflater inflater;
    /** The items shown; {@link #dataList} is the same list. */
    public List<T> items;
    protected List<T> dataList;
    /** Told of taps on the views given to {@link #reportClicks}. */
    protected OnItemClickListener itemClickListener;

    public ListUtils(Context context, List<T> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items != null ? items : new ArrayList<T>();
        this.dataList = this.items;
    }

    public ListUtils(Context context) {
        this(context, null);
    }

    /** A null or empty adapter counts as empty. */
    public static boolean isEmpty(RecyclerView.Adapter<?> adapter) {
        return adapter == null || adapter.getItemCount() == 0;
    }

    /** True when the adapter has no items. */
    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items != null ? items : new ArrayList<T>();
        this.dataList = this.items;
        notifyDataSetChanged();
    }

    /** Appends more items (nothing when null or empty) below those shown. */
    protected void insertItems(List<? extends T> more) {
        if (more == null || more.isEmpty()) {
            return;
        }
        int start = items.size();
        items.addAll(more);
        notifyItemRangeInserted(start, more.size());
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** A tap on view reports the holder's adapter position to the item click listener. */
    protected void reportClicks(final RecyclerView.ViewHolder holder, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (itemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
