package com.lx.launcher.setting.view;

import android.graphics.Bitmap;
import android.view.View;

import com.lx.launcher.async.LoadListener;

/**
 * Completes an online thumbnail started in OnlinePaperAdapter.getView, with the same visibility
 * and selected-label rules as a synchronous load.
 */
class OnlinePaperLoadCallback implements LoadListener {
    final OnlinePaperAdapter adapter;
    final OnlinePaperHolder holder;
    private final Object paper;

    OnlinePaperLoadCallback(OnlinePaperAdapter adapter, OnlinePaperHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
        this.paper = holder.paper;
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        // A cell reused for another paper is left alone.
        if (bitmap != null && holder.paper == paper) {
            holder.screenshot.setImageBitmap(bitmap);
            holder.screenshot.setVisibility(View.VISIBLE);
            holder.loadingLayout.setVisibility(View.GONE);
            if (adapter.page.currentPath.equals(holder.paper.getPath())) {
                holder.selectedLabel.setVisibility(View.VISIBLE);
            }
        }
    }
}
