package com.lansavik.baseui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A RecyclerView holder that keeps the context of its item view. */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /** Told when an item is tapped; the holder gives its adapter position. */
    public interface OnItemClickListener {
        void onItemClick(BaseViewHolder holder);
    }

    /** The same listener under the name some adapters use. */
    public interface ItemClickListener extends OnItemClickListener {
    }

    /** A listener for other events of an item (touch, check), kept by adapters that report them. */
    public interface OnItemEventListener {
    }

    protected final Context context;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
    }
}
