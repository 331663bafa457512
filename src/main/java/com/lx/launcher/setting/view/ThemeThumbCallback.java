package com.lx.launcher.setting.view;

import android.graphics.Bitmap;

import com.lx.launcher.async.LoadListener;
import com.lx.launcher.setting.model.ThemeItem;

/**
 * Writes into the holder captured when the cell requested the image, unless the cell now shows
 * another item. A null bitmap is ignored, so the cleared image stays.
 */
class ThemeThumbCallback implements LoadListener {
    final ThemeListAdapter adapter;
    final ThemeItemHolder holder;
    private final ThemeItem item;

    ThemeThumbCallback(ThemeListAdapter adapter, ThemeItemHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = holder.item;
    }

    @Override
    public void onProgress(int percent) {
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        if (bitmap != null && holder.item == item) {
            holder.thumbView.setImageBitmap(bitmap);
        }
    }
}
