package com.lansavik.module.ad.mgy;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lansavik.common.log.Logger;
import com.lansavik.modules.appdata.model.AppItem;

/**
 * A tap on an ad in the grid opens the advertised app's page in the store.
 */
class AdItemClickListener implements View.OnClickListener {

    private final AdFloatLayout.AdItemAdapter adapter;
    private final AdFloatLayout.AdItemViewHolder holder;

    AdItemClickListener(AdFloatLayout.AdItemAdapter adapter, AdFloatLayout.AdItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        // NO_POSITION means the holder is no longer bound, for example while it is being removed,
        // so the tap is ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        AppItem item = adapter.items.get(position);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + item.getPackageName()));
        // Needed when adapter.context is not an activity, because starting an activity from
        // another context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            adapter.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.get().error("no store for " + item.getPackageName(), e);
        }
    }
}
