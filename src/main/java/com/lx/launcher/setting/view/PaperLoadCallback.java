/*
 * Receives a loaded bitmap for a local-page cell and shows it, with the selected label when its
 * path matches the page's currentPath. The paper bound at creation is remembered because the
 * holder may be reused for another paper before loading finishes.
 */
package com.lx.launcher.setting.view;

import android.graphics.Bitmap;
import android.view.View;

import com.lx.launcher.async.LoadListener;

class PaperLoadCallback implements LoadListener {
    final LockPaperAdapter adapter;
    final PaperViewHolder holder;
    private final Object paper;

    PaperLoadCallback(LockPaperAdapter adapter, PaperViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
        // Captured now so onLoaded can compare it with whatever the holder shows later.
        this.paper = holder.paper;
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        // A null bitmap leaves the cell loading; a cell reused for another paper is left alone.
        if (bitmap != null && holder.paper == paper) {
            holder.screenshot.setImageBitmap(bitmap);
            holder.screenshot.setVisibility(View.VISIBLE);
            holder.loadingLayout.setVisibility(View.GONE);
            if (adapter.owner.currentPath.equals(holder.paper.getPath())) {
                holder.selectedLabel.setVisibility(View.VISIBLE);
            }
        }
    }
}
