/*
 * Shows search history strings and then one clear row in a RecyclerView, using two view types.
 * Every row gets the same click listener and carries its position as its view tag. A tapped row
 * can therefore be mapped back to its index, and an index equal to the history size is the clear
 * row.
 */
package com.lansavik.module.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.module.appstore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history rows, newest first, and after them a "clear history" row while there is any
 * history. Each row's view carries its index as tag: an index past the history is the clear row.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Holder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_CLEAR = 1;

    private final List<String> items = new ArrayList<String>();
    private View.OnClickListener itemClickListener;

    public HistoryAdapter(List<String> history) {
        if (history != null) {
            // The given list is copied, so later changes to it only show after setData.
            items.addAll(history);
        }
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    public void setData(List<String> history) {
        items.clear();
        if (history != null) {
            items.addAll(history);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The clear row is added only when there is history. Three entries give a count of 4, with
        // the clear row at position 3; no entries give 0.
        return items.isEmpty() ? 0 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? TYPE_ITEM : TYPE_CLEAR;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        TextView text;
        if (viewType == TYPE_ITEM) {
            view = inflater.inflate(R.layout.item_search_history, parent, false);
            text = (TextView) view.findViewById(R.id.txt_history_item);
        } else {
            view = inflater.inflate(R.layout.item_text_clear_history, parent, false);
            // The clear row's layout is itself the TextView, and binding never sets its text.
            text = (TextView) view;
        }
        return new Holder(view, text);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (position < items.size()) {
            holder.text.setText(items.get(position));
        }
        // The tag is set on every bind because recycled views move to other positions.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView, TextView text) {
            super(itemView);
            this.text = text;
        }
    }
}
