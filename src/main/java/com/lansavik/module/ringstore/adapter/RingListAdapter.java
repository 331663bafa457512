package com.lansavik.module.ringstore.adapter;

import android.content.Context;

import com.lansavik.baseui.adapter.OnItemClickListener;
import com.lansavik.module.appstore.R;
import com.lansavik.modules.ring.model.RingModel;

import java.util.List;

/**
 * The rings of the ring store. A tap on a row plays the ring; its button downloads it, or applies
 * it when it is on the device already.
 */
public class RingListAdapter extends RingAdapter {

    public RingListAdapter(Context context, List<RingModel> rings) {
        super(context, rings);
    }

    public void setPlayClickListener(OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    public void setDownloadClickListener(OnItemClickListener listener) {
        setOnSetDefaultClickListener(listener);
    }

    public void append(List<RingModel> rings) {
        insertItems(rings);
    }

    public void updateItem(List<RingModel> rings, int position) {
        updateData(rings, position);
    }

    @Override
    public void onBindViewHolder(RingHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.action.setText(getItem(position).isDownloaded() ? R.string.global_apply : R.string.download);
    }
}
