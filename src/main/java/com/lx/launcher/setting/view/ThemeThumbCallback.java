package com.lx.launcher.setting.view;

import android.graphics.Bitmap;

import com.lx.launcher.async.LoadListener;

/**
 * Writes into the holder captured when the cell requested the image. A null bitmap is ignored, so
 * the cleared image stays.
 */
class ThemeThumbCallback implements LoadListener {
    final ThemeListAdapter adapter;
    final ThemeItemHolder holder;

    ThemeThumbCallback(ThemeListAdapter adapter, ThemeItemHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onProgress(int percent) {
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            holder.thumbView.setImageBitmap(bitmap);
        }
    }
}
