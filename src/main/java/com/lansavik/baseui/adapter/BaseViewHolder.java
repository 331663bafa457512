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
    /** The item view, under the name the holders use. */
    protected final View rootView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        this.rootView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) itemView.findViewById(id);
    }

    /** A tap on the view reports this holder to the listener (none when it is null). */
    public void setItemClickListener(View view, final OnItemClickListener listener) {
        if (listener == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(BaseViewHolder.this);
            }
        });
    }
}
